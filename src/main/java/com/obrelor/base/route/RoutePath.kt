/*
 * Route path strings used as navigation targets, grouped by their leading segments.
 * PATH_DEVICE_MAIN sits under /new/router and PATH_DEVICE_WIZARD_SELECT under /home/module, so a
 * constant's name does not always match its prefix.
 */
package com.obrelor.base.route

const val PATH_HOME_MAIN = "/home/module/main"
const val PATH_HOME_SHARE = "/home/module/share" //路由器分享列表
const val PATH_HOME_MESSAGE = "/home/module/message" //消息详情
const val PATH_HOME_MESSAGE_LIST = "/home/module/message_list" //消息列表
const val PATH_HOME_REPORT = "/home/module/report" //系统报告
const val PATH_HOME_FEEDBACK = "/home/module/feedback" //反馈记录

const val PATH_DEVICE_MAIN = "/new/router/main" //设备主页
const val PATH_DEVICE_WIZARD_SELECT = "/home/module/wizard/select" //选择向导

const val PATH_LOGIN_MAIN = "/login/module/main"

const val PATH_WIZARD_MAIN = "/wizard/module/start"

const val PATH_EXPANDER_SIGNAL = "/wizard/module/expander/signal" //添加子路由器搜索信号页
const val PATH_EXPANDER_ADMIN = "/wizard/module/expander/admin" //添加子路由器主后台界面页
