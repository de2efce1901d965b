package com.obrelor.base.database.bean

/** table_app_version: how often the update dialog of an app version was shown. */
class AppVersion {
    var versionName: String? = null
    var remindCount: Int = 0
}
