/*
 * Builds DialogX CustomDialog instances for feedback-type choice, rating, progress countdowns,
 * image tips, work mode, date and time pickers, text input, device, permission, privacy and plain
 * confirm prompts. Each method chains CustomDialog.build() with cancelability, alignment and a
 * translucent black mask, then supplies an OnBindView whose onBind finds views in the given
 * layout, fills in text and attaches listeners. No method here calls show, so the caller decides
 * when to display the returned dialog. Selection state lives in local variables captured by
 * listener closures and is passed to the caller's callback when a button is pressed. The two
 * progress dialogs run a repeating block on a main-dispatcher coroutine and report every step to
 * onProgress.
 */
package com.obrelor.base.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener
import com.github.gzuliyujiang.wheelview.widget.WheelView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.obrelor.base.R
import com.obrelor.base.base.gone
import com.obrelor.base.base.timeFlowInterval
import com.obrelor.base.base.visible
import com.obrelor.base.base.FastClickListener
import com.obrelor.base.bean.router.QuestionClassify
import com.obrelor.base.databinding.ItemChoiceFeedbackTypeBinding
import com.obrelor.base.databinding.ItemWeekChoiceBinding
import com.obrelor.base.widget.ClearEditText
import com.obrelor.base.widget.HorizontalProgress
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R as RR

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * 弹窗工具
 */
object DialogUtil {

    /**
     * 错误原因反馈问答弹窗
     */
    @JvmStatic
    fun showChoiceFeedbackType(
        title: String,
        netWorkTips: MutableList<QuestionClassify>,
        choiceCallBack: (QuestionClassify) -> Unit,
        cancelClick: (() -> Unit)? = null
    ): CustomDialog {
        // Bottom sheet that lists the given classifications as rows; tapping a row dismisses the
        // dialog and returns that QuestionClassify through choiceCallBack, while the cancel button
        // dismisses it and calls cancelClick if one was given.
        return CustomDialog.build()
            .setCancelable(true) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_feedback_type) {
                // DialogX calls onBind once the custom layout is inflated; dialog is nullable, so
                // every dismiss here goes through ?. and does nothing if it is null.
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val cancelView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_title)
                    val contentView = mViewHolder.findViewById<RadioGroup>(R.id.rl_content)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val choiceViews = ArrayList<ItemChoiceFeedbackTypeBinding>()
                    // Row counter shared with the click handlers through tags; it is incremented
                    // before use, so tags start at 1.
                    var index = 0
                    netWorkTips.forEach {
                        // The throwaway RelativeLayout parent only lets inflate resolve the row's
                        // layout attributes, and attachToRoot is false; the row is attached to the
                        // RadioGroup later with addView. The context is the topmost activity known
                        // to DialogX, not a caller-supplied one.
                        val rootView = LayoutInflater.from(BaseDialog.getTopActivity()).inflate(
                            R.layout.item_choice_feedback_type,
                            RelativeLayout(BaseDialog.getTopActivity()),
                            false
                        )
                        index++
                        val binding = ItemChoiceFeedbackTypeBinding.bind(rootView)
                        binding.tvTypeName.text = it.name
                        // Both the tappable text and the check icon carry the same tag, so a click
                        // can find its own row. Example: the third classification gets tag 3 on
                        // both views.
                        binding.tvTypeInfo.tag = index
                        binding.ivTypeChoice.tag = index
                        choiceViews.add(binding)
                        // Inside this listener, it still refers to the outer forEach item, the
                        // QuestionClassify for this row, because the view parameter is named v.
                        // The order is dismiss, then callback, then the highlight pass below, so
                        // the highlight is applied to views that are already being dismissed.
                        binding.tvTypeInfo.setOnClickListener { v ->
                            dialog?.dismiss()
                            choiceCallBack(it)
                            // Tags are boxed Ints and Kotlin == uses equals, so they match by
                            // value. Example: tapping the row tagged 2 shows the check icon and
                            // the highlight color on row 2, and hides the icon and greys the name
                            // on every other row.
                            choiceViews.forEach { choiceView ->
                                if (v.tag == choiceView.ivTypeChoice.tag) {
                                    choiceView.ivTypeChoice.visible()
                                    choiceView.tvTypeName.setTextColor(Color.parseColor("#FF6905"))
                                } else {
                                    choiceView.tvTypeName.setTextColor(Color.parseColor("#454A52"))
                                    choiceView.ivTypeChoice.gone()
                                }
                            }
                        }
                        // An empty netWorkTips adds no rows, leaving only the title and cancel
                        // button.
                        contentView.addView(rootView)
                    }
                    cancelView.text = title
                    // Cancel dismisses before calling the optional cancelClick, so the callback
                    // runs after dismissal has started.
                    btnCancel.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            cancelClick?.invoke()
                        }
                    })
                }
            })
    }

    /**
     * 评分弹窗
     */
    @JvmStatic
    fun showScoreDialog(
        title: String,
        content: String,
        cancelStr: String,
        confirmStr: String,
        confirmClick: () -> Unit,
        cancelClick: (() -> Unit)? = null
    ): CustomDialog {
        // Centered rating prompt with title, body and two labelled buttons. The close icon only
        // dismisses and calls no callback; cancel and confirm each dismiss first and then call
        // their callback.
        return CustomDialog.build()
            .setCancelable(true) //是否可取消
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_score_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val cancelView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_title)
                    val closeView = mViewHolder.findViewById<AppCompatImageView>(R.id.image_close)
                    val contentView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_content)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    cancelView.text = title
                    contentView.text = content
                    btnCancel.text = cancelStr
                    btnConfirm.text = confirmStr
                    // Uses a plain click listener rather than FastClickListener, and reports
                    // nothing to the caller.
                    closeView.setOnClickListener {
                        dialog?.dismiss()
                    }
                    btnCancel.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            cancelClick?.invoke()
                        }
                    })
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            confirmClick()
                        }
                    })
                }
            })
    }

    /**
     * 重启进度弹窗
     */
    @JvmStatic
    fun showNormalRebootDialog(
        onProgress: (CustomDialog,Boolean) -> Unit
    ): CustomDialog {
        // Non-cancellable progress dialog that counts up to 60 steps. On every step it refreshes
        // the bar and the percentage text and calls onProgress with the dialog and whether the
        // final step was reached.
        return CustomDialog.build()
            .setCancelable(false) //是否可取消
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_normal_reboot_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    // Total step count as a Float, so the division below is done in floating point
                    // rather than integer division.
                    val rebootTime = 60f
                    val maxProgress = 100
                    var curTime = 0
                    val progressView = mViewHolder.findViewById<HorizontalProgress>(R.id.view_progress)
                    val progressText = mViewHolder.findViewById<AppCompatTextView>(R.id.text_progress)
                    var progTask: Job? = null
                    // progTask is declared first and assigned here so the block can cancel its own
                    // Job. The scope is created with a fresh Job and is not tied to the dialog's
                    // lifecycle; only reaching the last step cancels it here.
                    progTask = CoroutineScope(Dispatchers.Main + Job()).timeFlowInterval(1000L) {
                        curTime += 1
                        // Example: curTime 15 gives 15 / 60f * 100 = 25.0, shown as "25%"; curTime
                        // 60 gives 100.0.
                        val curProgress = curTime / rebootTime * maxProgress
                        progressView.setValue(curProgress)
                        progressText.text = "${curProgress.toInt()}%"
                        // At step 60 the repeating task is cancelled and the dialog dismissed,
                        // before onProgress is told that the run finished.
                        if (curTime == rebootTime.toInt()) {
                            progTask?.cancel()
                            dialog?.dismiss()
                        }
                        // onProgress is called on every step, including the last, where the flag
                        // is true and the dialog has already been dismissed. The !! requires
                        // DialogX to have passed a non-null dialog to onBind.
                        onProgress(dialog!!, curTime == rebootTime.toInt())
                    }
                }
            })
    }

    /**
     * 图片示例弹窗
     */
    @JvmStatic
    fun showImageTipDialog(
        title: String,
        image: Int,
        content: String,
        confirmStr: String,
        confirmClick: () -> Unit
    ): CustomDialog {
        // Non-cancellable bottom sheet showing a title, an example image from a drawable resource
        // id and a hint text. Its single button dismisses and then calls confirmClick.
        return CustomDialog.build()
            .setCancelable(false) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_image_example_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val cancelView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_title)
                    val contentView = mViewHolder.findViewById<AppCompatImageView>(R.id.image_example)
                    val tipView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_content)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    cancelView.text = title
                    // image is a drawable resource id and is passed straight to setImageResource.
                    contentView.setImageResource(image)
                    tipView.text = content
                    btnConfirm.text = confirmStr
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            confirmClick()
                        }
                    })
                }
            })
    }

    /**
     * 设备工作模式
     */
    @JvmStatic
    fun showWorkModeDialog(
        mContext: Context,
        index: Int,
        confirmClick: (Int) -> Unit
    ): CustomDialog {
        // Bottom sheet with two selectable rows. index 0 marks the wireless row as selected, index
        // 1 marks the wired row, and any other value leaves both unselected. Tapping a row reports
        // 0 or 1 and closes the dialog.
        return CustomDialog.build()
            .setCancelable(true) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_work_mode_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val layoutWireless = mViewHolder.findViewById<ConstraintLayout>(R.id.layout_wireless)
                    val titleWireless = mViewHolder.findViewById<AppCompatTextView>(R.id.text_wireless_title)
                    val contentWireless = mViewHolder.findViewById<AppCompatTextView>(R.id.text_wireless_content)
                    val choiceWireless = mViewHolder.findViewById<AppCompatImageView>(R.id.image_wireless)
                    val layoutWired = mViewHolder.findViewById<ConstraintLayout>(R.id.layout_wired)
                    val titleWired = mViewHolder.findViewById<AppCompatTextView>(R.id.text_wired_title)
                    val contentWired = mViewHolder.findViewById<AppCompatTextView>(R.id.text_wired_content)
                    val choiceWired = mViewHolder.findViewById<AppCompatImageView>(R.id.image_wired)
                    // Initial state: the selected row gets the highlight color on its title and
                    // content and a visible check icon. The other row uses dark and grey text and
                    // an INVISIBLE icon, which keeps its space in the layout.
                    titleWireless.setTextColor(mContext.resources.getColor(if (index == 0) RR.color.red_ff6905 else RR.color.black_192029))
                    contentWireless.setTextColor(mContext.resources.getColor(if (index == 0) RR.color.red_ff6905 else RR.color.gray_99a2ad))
                    choiceWireless.visibility = if (index == 0) View.VISIBLE else View.INVISIBLE
                    titleWired.setTextColor(mContext.resources.getColor(if (index == 1) RR.color.red_ff6905 else RR.color.black_192029))
                    contentWired.setTextColor(mContext.resources.getColor(if (index == 1) RR.color.red_ff6905 else RR.color.gray_99a2ad))
                    choiceWired.visibility = if (index == 1) View.VISIBLE else View.INVISIBLE

                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    // Cancel only dismisses; there is no cancel callback.
                    btnCancel.setOnClickListener {
                        dialog?.dismiss()
                    }
                    // The handler repaints the rows to show the new choice, then reports it and
                    // dismisses. Because the dialog closes at once, the repaint is mainly visible
                    // during the dismiss.
                    layoutWireless.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            titleWired.setTextColor(mContext.resources.getColor(RR.color.black_192029))
                            contentWired.setTextColor(mContext.resources.getColor(RR.color.gray_99a2ad))
                            choiceWired.visibility = View.INVISIBLE
                            titleWireless.setTextColor(mContext.resources.getColor(RR.color.red_ff6905))
                            contentWireless.setTextColor(mContext.resources.getColor(RR.color.red_ff6905))
                            choiceWireless.visibility = View.VISIBLE
                            // 0 is passed to confirmClick for the wireless row, matching the index
                            // convention used for the initial state.
                            confirmClick(0)
                            dialog?.dismiss()
                        }
                    })
                    // Mirror of the wireless handler: wired is selected, wireless is cleared, and
                    // 1 is reported.
                    layoutWired.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            titleWireless.setTextColor(mContext.resources.getColor(RR.color.black_192029))
                            contentWireless.setTextColor(mContext.resources.getColor(RR.color.gray_99a2ad))
                            choiceWireless.visibility = View.INVISIBLE
                            titleWired.setTextColor(mContext.resources.getColor(RR.color.red_ff6905))
                            contentWired.setTextColor(mContext.resources.getColor(RR.color.red_ff6905))
                            choiceWired.visibility = View.VISIBLE
                            confirmClick(1)
                            dialog?.dismiss()
                        }
                    })
                }
            })
    }

    /**
     * 时间日期选择器
     */
    @JvmStatic
    fun showDateTimePickerDialog(
        title: String,
        yearRange: MutableList<String>,
        monthRange: ArrayMap<String, MutableList<String>>,
        defaultDate: String,
        confirmClick: (String) -> Unit,
        cancelClick: (() -> Unit)? = null
    ): CustomDialog {
        // Non-cancellable year and month picker. Year entries come from yearRange, and the month
        // entries for each year come from monthRange keyed by the same year string, unit suffix
        // included. Confirm returns "year-month" with the unit text removed.
        return CustomDialog.build()
            .setCancelable(false) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_year_month_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    // Unit strings appended to the numbers; wheel entries and monthRange keys are
                    // expected to carry the same suffixes so that lookups by string succeed.
                    val year = Utils.getApp().getString(RR.string.common_year)
                    val month = Utils.getApp().getString(RR.string.common_month)
                    val textHeader = mViewHolder.findViewById<AppCompatTextView>(R.id.text_header)
                    val wheelYear = mViewHolder.findViewById<WheelView>(R.id.wheel_year)
                    val wheelMonth = mViewHolder.findViewById<WheelView>(R.id.wheel_month)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    textHeader.text = title
                    // defaultDate must have the form year-month: split("-") gives ["2023", "05"]
                    // for "2023-05", and index 1 must exist.
                    val separator = defaultDate.split("-")
                    var selectedYear = "${separator[0]}${year}"
                    var selectedMonth = "${separator[1]}${month}"
                    // Looks up the month list for the default year, for example the key "2023"
                    // plus the year unit; a key that is missing yields null.
                    var monthList = monthRange[selectedYear]
                    // The wheel starts at the default year's position; indexOf returns -1 when the
                    // suffixed year is not in yearRange.
                    wheelYear.setData(yearRange, yearRange.indexOf(selectedYear))
                    wheelYear.setOnWheelChangedListener(object : OnWheelChangedListener {
                        override fun onWheelScrolled(view: WheelView?, offset: Int) {
                        }

                        // Changing the year reloads the month wheel with that year's list at
                        // position 0 and resets selectedMonth to its first entry. If the list is
                        // null or empty, the previous month string is kept.
                        override fun onWheelSelected(view: WheelView?, position: Int) {
                            selectedYear = yearRange[position]
                            monthList = monthRange[selectedYear]
                            wheelMonth.setData(monthList, 0)
                            selectedMonth = monthList?.firstOrNull() ?: selectedMonth
                        }

                        override fun onWheelScrollStateChanged(view: WheelView?, state: Int) {
                        }

                        override fun onWheelLoopFinished(view: WheelView?) {
                        }
                    })
                    // Initial month data, positioned on the default month. monthList!! requires
                    // monthRange to contain the default year.
                    wheelMonth.setData(monthList, monthList!!.indexOf(selectedMonth))
                    wheelMonth.setOnWheelChangedListener(object : OnWheelChangedListener {
                        override fun onWheelScrolled(view: WheelView?, offset: Int) {
                        }

                        // Reads from the current monthList, which the year listener replaces, so
                        // position indexes the list shown for the selected year.
                        override fun onWheelSelected(view: WheelView?, position: Int) {
                            monthList?.let { selectedMonth = it[position] }
                        }

                        override fun onWheelScrollStateChanged(view: WheelView?, state: Int) {
                        }

                        override fun onWheelLoopFinished(view: WheelView?) {
                        }
                    })
                    btnCancel.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            cancelClick?.invoke()
                        }
                    })
                    // Unlike cancel, confirm calls back before dismissing. Example: a selected
                    // year of "2023" plus the year unit and a month of "05" plus the month unit
                    // give "2023-05". replace removes every occurrence of the unit text.
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            // 去掉年、月单位后回传 "年-月"
                            confirmClick("${selectedYear.replace(year, "")}-${selectedMonth.replace(month, "")}")
                            dialog?.dismiss()
                        }
                    })
                }
            })
    }

    /**
     * 时间选择器
     */
    @JvmStatic
    fun showTimePickerDialog(
        title: String,
        timeChoice: List<Int>,
        confirmClick: (String) -> Unit,
        cancelClick: (() -> Unit)? = null
    ): CustomDialog {
        // Non-cancellable single hour and minute picker. Confirm returns the chosen time as
        // "HH:mm".
        return CustomDialog.build()
            .setCancelable(false) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_time_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    // Zero-pads hour and minute so that timeChoice [7, 5] gives "07:05".
                    // Confirming without turning the wheels returns this initial value. timeChoice
                    // needs at least two entries.
                    var curStart =
                        "${if (timeChoice[0] < 10) "0${timeChoice[0]}" else timeChoice[0]}:${if (timeChoice[1] < 10) "0${timeChoice[1]}" else timeChoice[1]}"
                    val textHeader = mViewHolder.findViewById<AppCompatTextView>(R.id.text_header)
                    val wheelStart = mViewHolder.findViewById<TimeWheelLayout>(R.id.wheel_start)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    textHeader.text = title
                    // Adds a bottom margin of 10 to the hour label; the cast requires that label
                    // to sit in a LinearLayout.
                    val startParam = wheelStart.hourLabelView.layoutParams as LinearLayout.LayoutParams
                    startParam.setMargins(0, 0, 0, 10)
                    wheelStart.hourLabelView.layoutParams = startParam
                    // Turns off the picker's reset-on-linkage behaviour before the range and
                    // default are set.
                    wheelStart.setResetWhenLinkage(false)
                    // The selectable range covers the whole day, 00:00:00 to 23:59:59, with the
                    // default taken from timeChoice and the seconds fixed at 0.
                    wheelStart.setRange(
                        TimeEntity.target(0, 0, 0),
                        TimeEntity.target(23, 59, 59),
                        TimeEntity.target(timeChoice[0], timeChoice[1], 0)
                    )
                    wheelStart.hourLabelView.run {
                        textSize = 18f
                        setTextColor(Color.parseColor("#192029"))
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                    // The default hour and minute are also set directly on the wheel views.
                    wheelStart.hourWheelView.setDefaultValue(timeChoice[0])
                    wheelStart.minuteWheelView.setDefaultValue(timeChoice[1])
                    // Every selection rewrites curStart in the same zero-padded form; seconds are
                    // ignored.
                    wheelStart.setOnTimeSelectedListener(object : OnTimeSelectedListener {
                        override fun onTimeSelected(hour: Int, minute: Int, second: Int) {
                            curStart = "${if (hour < 10) "0$hour" else hour}:${if (minute < 10) "0$minute" else minute}"
                        }
                    })
                    btnCancel.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            cancelClick?.invoke()
                        }
                    })
                    // Calls back with the latest curStart, then dismisses.
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            confirmClick(curStart)
                            dialog?.dismiss()
                        }
                    })
                }
            })
    }

    /**
     * 重复时间选择器
     */
    @JvmStatic
    fun showRulePickerDialog(
        title: String,
        timeChoice: List<Int>,
        weeks: MutableList<String>,
        choiceList: MutableList<Int>,
        confirmClick: (String, String) -> Unit,
        cancelClick: (() -> Unit)? = null,
        clickConfirmDismiss: Boolean = true
    ): CustomDialog {
        // Non-cancellable dialog for a start and end time plus optional weekday repetition.
        // Confirm returns "HH:mm-HH:mm" and a comma-separated string of 0/1 flags, one per
        // weekday.
        return CustomDialog.build()
            .setCancelable(false) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_time_rule_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    // Start time comes from timeChoice[0] and [1] and end time from [2] and [3],
                    // so timeChoice needs four entries. Example: [8, 0, 17, 30] gives "08:00" and
                    // "17:30".
                    var curStart =
                        "${if (timeChoice[0] < 10) "0${timeChoice[0]}" else timeChoice[0]}:${if (timeChoice[1] < 10) "0${timeChoice[1]}" else timeChoice[1]}"
                    var curEnd =
                        "${if (timeChoice[2] < 10) "0${timeChoice[2]}" else timeChoice[2]}:${if (timeChoice[3] < 10) "0${timeChoice[3]}" else timeChoice[3]}"
                    val textHeader = mViewHolder.findViewById<AppCompatTextView>(R.id.text_header)
                    val wheelStart = mViewHolder.findViewById<TimeWheelLayout>(R.id.wheel_start)
                    val wheelEnd = mViewHolder.findViewById<TimeWheelLayout>(R.id.wheel_end)
                    val listRepeat = mViewHolder.findViewById<RecyclerView>(R.id.list_repeat)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    textHeader.text = title
                    // Same setup as the single time picker, applied here to the start wheel.
                    wheelStart.setResetWhenLinkage(false)
                    wheelStart.setRange(
                        TimeEntity.target(0, 0, 0),
                        TimeEntity.target(23, 59, 59),
                        TimeEntity.target(timeChoice[0], timeChoice[1], 0)
                    )
                    wheelStart.hourLabelView.run {
                        textSize = 18f
                        setTextColor(Color.parseColor("#192029"))
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                    wheelStart.hourWheelView.setDefaultValue(timeChoice[0])
                    wheelStart.minuteWheelView.setDefaultValue(timeChoice[1])
                    val startParam = wheelStart.hourLabelView.layoutParams as LinearLayout.LayoutParams
                    startParam.setMargins(0, 0, 0, 10)
                    wheelStart.hourLabelView.layoutParams = startParam
                    wheelStart.setOnTimeSelectedListener(object : OnTimeSelectedListener {
                        override fun onTimeSelected(hour: Int, minute: Int, second: Int) {
                            curStart = "${if (hour < 10) "0$hour" else hour}:${if (minute < 10) "0$minute" else minute}"
                        }
                    })
                    // The end wheel gets its own full-day range, with no constraint tying it to
                    // the start time.
                    wheelEnd.setRange(
                        TimeEntity.target(0, 0, 0),
                        TimeEntity.target(23, 59, 59),
                        TimeEntity.target(timeChoice[2], timeChoice[3], 0)
                    )
                    wheelEnd.setResetWhenLinkage(false)
                    wheelEnd.hourLabelView.run {
                        textSize = 18f
                        setTextColor(Color.parseColor("#192029"))
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                    wheelEnd.hourWheelView.setDefaultValue(timeChoice[2])
                    wheelEnd.minuteWheelView.setDefaultValue(timeChoice[3])
                    val endParam = wheelEnd.hourLabelView.layoutParams as LinearLayout.LayoutParams
                    endParam.setMargins(0, 0, 0, 10)
                    wheelEnd.hourLabelView.layoutParams = endParam
                    wheelEnd.setOnTimeSelectedListener(object : OnTimeSelectedListener {
                        override fun onTimeSelected(hour: Int, minute: Int, second: Int) {
                            curEnd = "${if (hour < 10) "0$hour" else hour}:${if (minute < 10) "0$minute" else minute}"
                        }
                    })

                    // An empty weeks list hides the repeat grid; confirm then skips the weekday
                    // check.
                    listRepeat.visibility = if (weeks.isEmpty()) View.GONE else View.VISIBLE
                    // Vertical and horizontal dividers of 12, with no divider at the outer start
                    // or end edges.
                    listRepeat.divider {
                        orientation = DividerOrientation.VERTICAL
                        setDivider(12, true)
                        startVisible = false
                        endVisible = false
                    }.divider {
                        orientation = DividerOrientation.HORIZONTAL
                        setDivider(12, true)
                        startVisible = false
                        endVisible = false
                    }.grid(3).setup {
                        // Three-column grid of weekday labels bound to weeks. choiceList must be
                        // parallel to weeks, holding 1 for a checked day and 0 otherwise.
                        addType<String>(R.layout.item_week_choice)
                        onClick(R.id.box_week) {
                            // Flips the flag at this row, in place in the caller's choiceList. Any
                            // value above 0 becomes 0, and 0 or a negative value becomes 1.
                            choiceList[modelPosition] = if (choiceList[modelPosition] > 0) 0 else 1
                            // Rebinds every cell so each checkbox reflects choiceList again.
                            notifyItemRangeChanged(0, weeks.size)
                        }
                        onBind {
                            if (itemViewType == R.layout.item_week_choice) {
                                val item = getModel<String>()
                                val weekBinding = ItemWeekChoiceBinding.bind(itemView)
                                weekBinding.boxWeek.setText(item)
                                // A cell is checked only when its flag is exactly 1.
                                weekBinding.boxWeek.isChecked = choiceList[modelPosition] == 1
                            }
                        }
                    }.models = weeks

                    btnCancel.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            cancelClick?.invoke()
                        }
                    })
                    // Without a weekday list, confirm returns the time range and an empty string.
                    // With one, at least one checked day is required; otherwise a warning toast is
                    // shown and the dialog stays open.
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            if (weeks.isNotEmpty()) {
                                if (choiceList.any { it == 1 }) {
                                    // Builds every flag followed by a comma, then drops the final
                                    // comma. Example: [1, 0, 1] gives "1,0,1," and then "1,0,1".
                                    val weekBuffer = StringBuffer()
                                    choiceList.forEach {
                                        weekBuffer.append("$it,")
                                    }
                                    weekBuffer.delete(
                                        weekBuffer.length - 1,
                                        weekBuffer.length
                                    )

                                    // Example result: "08:00-17:30" and "1,0,1,0,0,0,0".
                                    confirmClick(
                                        "${curStart}-${curEnd}",
                                        weekBuffer.toString()
                                    )
                                    // With clickConfirmDismiss false, the dialog stays open after
                                    // the callback, and closing it is left to the caller.
                                    if (clickConfirmDismiss) {
                                        dialog?.dismiss()
                                    }
                                } else {
                                    // The warning toast is shown only when the week list is
                                    // non-empty and no flag equals 1.
                                    TToast.showToastWarning(RR.string.child_time_no_repeat)
                                }
                            } else {
                                // Repeat flags are sent as an empty string when there is no
                                // weekday list.
                                confirmClick(
                                    "${curStart}-${curEnd}",
                                    ""
                                )
                                if (clickConfirmDismiss) {
                                    dialog?.dismiss()
                                }
                            }
                        }
                    })
                }
            })
    }

    /**
     * 弹出输入框通用弹窗
     */
    @JvmStatic
    fun showNormalEditDialog(
        title: String,
        hint: String,
        cancelStr: String,
        confirmStr: String,
        confirmClick: (String) -> Unit,
        cancelClick: (() -> Unit)? = null,
        editDefault: String = "",
        example: String = "",
        clickConfirmDismiss: Boolean = true,
        isEmojiEnabled: Boolean = true,
        lengthLimit: Int = 64
    ): CustomDialog {
        // Non-cancellable centered dialog with a single text field. Confirm is enabled only while
        // the field has text, and the trimmed text is returned.
        return CustomDialog.build()
            .setCancelable(false) //是否可取消
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_normal_edit_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val cancelView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_title)
                    val contentView = mViewHolder.findViewById<ClearEditText>(R.id.edit_content)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    val exampleText = mViewHolder.findViewById<AppCompatTextView>(R.id.text_example)
                    // The example line is shown only when example contains more than whitespace.
                    exampleText.visible(StringUtils.isTrimEmpty(example).not())
                    exampleText.text = example
                    // Pre-fills the field when a default is given. The cursor is then placed at
                    // its end, or at 0 when there is no default.
                    if (editDefault.isNotEmpty()) {
                        contentView.setText(editDefault)
                    }
                    // Input filters are installed only when emojis are disabled. Byte-length
                    // limiting with lengthLimit belongs to that same set of filters, so the limit
                    // has no effect when isEmojiEnabled is true.
                    if (!isEmojiEnabled) {
                        contentView.filters = arrayOf<InputFilter>(
                            Utils.emojiFilter()!!,
                            Utils.spaceFilter()!!,
                            ByteLenFilter(lengthLimit)
                        )
                    }
                    // editDefault.length is a valid index only if the text above was stored
                    // unchanged; when filters are set, they are set after the default text is
                    // placed.
                    contentView.setSelection(editDefault.length)
                    btnConfirm.isEnabled = true
                    cancelView.text = title
                    contentView.hint = hint
                    btnCancel.text = cancelStr
                    btnConfirm.text = confirmStr
                    // The soft keyboard is requested 300 ms after binding, once the field has been
                    // posted to its view.
                    contentView.postDelayed({
                        PhoneUtil.showSoftInput(contentView)
                    }, 300)
                    // This overrides the unconditional enable just above: confirm starts enabled
                    // only if the pre-filled text is non-empty, and the listener below keeps that
                    // state in step with edits.
                    btnConfirm.isEnabled = contentView.text?.isNotEmpty() ?: false
                    contentView.addTextChangedListener {
                        btnConfirm.isEnabled = !it.isNullOrEmpty()
                    }
                    btnCancel.setOnClickListener {
                        dialog?.dismiss()
                        PhoneUtil.hideSoftInput(contentView)

                        cancelClick?.invoke()
                    }
                    // Plain click listeners are used here. Confirm dismisses only when
                    // clickConfirmDismiss is true, always hides the keyboard, and then returns the
                    // trimmed text.
                    btnConfirm.setOnClickListener {
                        if (clickConfirmDismiss) {
                            dialog?.dismiss()
                        }
                        PhoneUtil.hideSoftInput(contentView)

                        confirmClick(contentView.text.toString().trim())
                    }
                }
            })
    }


    /**
     * 查找设备弹窗
     */
    @JvmStatic
    fun showFindDeviceDialog(
        resId:Int,
        title: String,
        cancelStr: String,
        confirmStr: String,
        confirmClick: () -> Unit,
        cancelClick: (() -> Unit)? = null
    ): CustomDialog {
        // Non-cancellable bottom sheet showing a device image and a title with two labelled
        // buttons. Each button dismisses before calling its callback; cancelClick is optional.
        return CustomDialog.build()
            .setCancelable(false) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_find_device_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val deviceView = mViewHolder.findViewById<AppCompatImageView>(R.id.image_device)
                    val textTitle = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_title)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    // resId is a drawable resource id for the device image.
                    deviceView.setImageResource(resId)
                    textTitle.text = title
                    btnCancel.text = cancelStr
                    btnConfirm.text = confirmStr
                    btnCancel.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            cancelClick?.invoke()
                        }
                    })
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            confirmClick()
                        }
                    })
                }
            })
    }

    /**
     * 权限获取弹窗
     */
    @JvmStatic
    fun showPermissionDialog(
        resId:Int,
        title: String,
        content: String,
        cancelStr: String,
        confirmStr: String,
        isCenter:Boolean = false,
        confirmClick: () -> Unit,
        cancelClick: (() -> Unit)? = null
    ): CustomDialog {
        // Permission prompt. isCenter switches three things together: the dialog's alignment
        // (center or bottom), the content gravity, and the content text color.
        return CustomDialog.build()
            .setCancelable(false) //是否可取消
            .setAlign(if (isCenter) CustomDialog.ALIGN.CENTER else CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_permission_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val titleView = mViewHolder.findViewById<AppCompatImageView>(R.id.image_permission)
                    val textTitle = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_title)
                    val contentView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_content)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    titleView.setImageResource(resId)
                    textTitle.text = title
                    contentView.text = content
                    // LEFT gravity is used for the bottom layout and centered text for the
                    // centered one.
                    contentView.gravity = if(isCenter) Gravity.CENTER_HORIZONTAL else Gravity.LEFT
                    // Color resources are read through the content view's own resources, not
                    // through a passed Context.
                    contentView.setTextColor(contentView.resources.getColor(if (isCenter) RR.color.black_636970 else RR.color.black_192029))
                    btnCancel.text = cancelStr
                    btnConfirm.text = confirmStr
                    btnCancel.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            cancelClick?.invoke()
                        }
                    })
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            confirmClick()
                        }
                    })
                }
            })
    }

    /**
     * 隐私协议类弹窗
     */
    @JvmStatic
    fun showPrivacyDialog(
        mContext:Context,
        title: String,
        content: String,
        clickStr: String,
        clickStr2: String,
        cancelStr: String,
        confirmStr: String,
        cancelAble: Boolean = true,
        contentClick:(Int) -> Unit,
        confirmClick: () -> Unit,
        cancelClick: (() -> Unit)? = null
    ): CustomDialog {
        // Bottom sheet whose body is built by SpannableText from content, clickStr and clickStr2.
        // Taps on those spans go to contentClick; cancelAble controls whether the dialog can be
        // cancelled outside the buttons.
        return CustomDialog.build()
            .setCancelable(cancelAble) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_normal_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val cancelView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_title)
                    val contentView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_content)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    cancelView.text = title
                    // SpannableText receives the highlight color resource and writes the styled
                    // content into contentView.
                    SpannableText(mContext, mColor = RR.color.red_ff6905).setClickParam(
                        content,
                        clickStr,
                        clickStr2
                    ).setTextView(contentView)
                        .setClickListener(object : SpannableText.ITextListener {
                            // The position reported by SpannableText is passed on unchanged, so
                            // the caller tells the two clickable strings apart by this value.
                            override fun onClickText(position: Int) {
                                contentClick(position)
                            }
                        })
                    btnCancel.text = cancelStr
                    btnConfirm.text = confirmStr
                    btnCancel.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            cancelClick?.invoke()
                        }
                    })
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            confirmClick()
                        }
                    })
                }
            })
    }

    /**
     * 通用弹窗
     */
    @JvmStatic
    fun buildNormalDialog(
        title: String,
        content: String,
        cancelStr: String,
        confirmStr: String,
        cancelAble: Boolean = true,
        isCenter:Boolean = false,
        confirmClick: () -> Unit,
        cancelClick: (() -> Unit)? = null
    ): CustomDialog {
        // General two-button prompt that is always aligned to the bottom; here isCenter only
        // centers the body text.
        return CustomDialog.build()
            .setCancelable(cancelAble) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_normal_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val cancelView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_title)
                    val contentView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_content)
                    val btnCancel = mViewHolder.findViewById<AppCompatButton>(R.id.btn_cancel)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    cancelView.text = title
                    contentView.text = content
                    // When isCenter is false, gravity is left at the layout's own default.
                    if (isCenter) {
                        contentView.gravity = Gravity.CENTER_HORIZONTAL
                    }
                    btnCancel.text = cancelStr
                    btnConfirm.text = confirmStr
                    btnCancel.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            cancelClick?.invoke()
                        }
                    })
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            confirmClick()
                        }
                    })
                }
            })
    }

    /**
     * 单按钮弹窗
     */
    @JvmStatic
    fun buildSingleDialog(
        title: String,
        content: String,
        confirmStr: String,
        cancelAble: Boolean = true,
        confirmClick: (() -> Unit)? = null
    ): CustomDialog {
        // Single-button prompt; confirmClick is optional, so the button can simply dismiss.
        return CustomDialog.build()
            .setCancelable(cancelAble) //是否可取消
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_normal_single_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    val cancelView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_title)
                    val contentView = mViewHolder.findViewById<AppCompatTextView>(R.id.text_dialog_content)
                    val btnConfirm = mViewHolder.findViewById<AppCompatButton>(R.id.btn_confirm)
                    cancelView.text = title
                    contentView.text = content
                    btnConfirm.text = confirmStr
                    // Dismisses first, then calls confirmClick if it was given.
                    btnConfirm.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            dialog?.dismiss()
                            confirmClick?.invoke()
                        }
                    })
                }
            })
    }

    /**
     * 带加载框的弹窗
     */
    @JvmStatic
    fun showNormalProgressDialog(
        title: String,
        time: Int,
        onProgress: (CustomDialog, Boolean) -> Unit
    ): CustomDialog {
        // Same countdown as the reboot dialog, but with a caller-set title and time steps instead
        // of a fixed 60.
        return CustomDialog.build()
            .setCancelable(false) //是否可取消
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_normal_reboot_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    // Converted to Float so the percentage uses floating-point division.
                    val rebootTime = time.toFloat()
                    val maxProgress = 100
                    var curTime = 0
                    val titleView = mViewHolder.findViewById<AppCompatTextView>(R.id.tv_title)
                    val progressView = mViewHolder.findViewById<HorizontalProgress>(R.id.view_progress)
                    val progressText = mViewHolder.findViewById<AppCompatTextView>(R.id.text_progress)
                    var progTask: Job? = null
                    titleView.text = title
                    // The block runs on the main dispatcher, so it can update views directly; it
                    // cancels its own Job through progTask once the last step is reached.
                    progTask = CoroutineScope(Dispatchers.Main + Job()).timeFlowInterval(1000L) {
                        curTime += 1
                        // Example: time 8, curTime 3 gives 3 / 8f * 100 = 37.5; toInt truncates
                        // this to "37%".
                        val curProgress = curTime / rebootTime * maxProgress
                        progressView.setValue(curProgress)
                        progressText.text = "${curProgress.toInt()}%"
                        // The finish test compares the step count with time, so it is true only at
                        // step time, when the task is cancelled and the dialog dismissed.
                        if (curTime == rebootTime.toInt()) {
                            progTask?.cancel()
                            dialog?.dismiss()
                        }
                        // onProgress gets every step; the Boolean is true only on the final one,
                        // which arrives after dismiss has been called.
                        onProgress(dialog!!, curTime == rebootTime.toInt())
                    }
                }
            })
    }
}
