/*
 * Shows the current time, the device's or a typed-in position, and astronomical values (Julian
 * day, MJD, sun and moon rise, set, transit and position) that Utils computes from shared fields.
 * The location listener and the Confirm button fill the coordinate fields, and initData and
 * Confirm fill the date, time and zone fields. refreshData reads all of them on a computation
 * thread and writes the result views on the main thread. A one-second timer keeps the clock text
 * current. While useSelf is false, the timer also resets the date fields to now and recalculates;
 * Confirm sets useSelf to true and Clear sets it back to false. On creation the activity also
 * shows an update dialog that downloads an APK and installs it once install permission is granted.
 */
package com.kk.demo.myapplication

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.kk.demo.myapplication.update.AppEntity
import com.kk.demo.myapplication.update.DownloadUtils
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs
import kotlin.math.floor

import me.jessyan.progressmanager.body.ProgressInfo

class MainActivity : AppCompatActivity() {

    lateinit var tvlanlog: TextView
    lateinit var bjTime: TextView
    lateinit var newWdTime: TextView
    lateinit var wdTime: TextView
    lateinit var jzTime: TextView
    lateinit var latlon: TextView
    lateinit var tvDes2: TextView
    lateinit var tvSelectDate: TextView
    lateinit var tvZoneNum: TextView
    lateinit var tvHaiba: TextView
    lateinit var tvTitle1: TextView
    lateinit var tvTitle2: TextView
    lateinit var tvTitle3: TextView
    lateinit var tvTitle4: TextView
    lateinit var tvJD: TextView
    lateinit var tvJDReal: TextView
    lateinit var tvMJD: TextView
    lateinit var tvMJDReal: TextView

    /**
     * Result views. They are written only by the onNext handler in refreshData, and only when the
     * returned mjd is not 0.0.
     */
    lateinit var tvdfpSun: TextView
    lateinit var tvtimeDiff: TextView
    lateinit var tvdfzSun: TextView
    lateinit var tvdfstar: TextView
    lateinit var tvSunUp: TextView
    lateinit var tvSunDown: TextView
    lateinit var tvSunTran: TextView
    lateinit var tvSunH: TextView
    lateinit var tvSunL: TextView
    lateinit var tvMoonUp: TextView
    lateinit var tvMoonDown: TextView
    lateinit var tvMoonTran: TextView
    lateinit var tvMoonH: TextView
    lateinit var tvMoonL: TextView

    /**
     * Manual-input fields. They are read only by the Confirm handler and emptied by Clear.
     */
    lateinit var etZone: EditText
    lateinit var etWdu: EditText
    lateinit var etWmin: EditText
    lateinit var etWsec: EditText
    lateinit var etJdu: EditText
    lateinit var etJmin: EditText
    lateinit var etJsec: EditText

    lateinit var btnRefresh: AppCompatButton
    lateinit var btnConfirm: AppCompatButton
    lateinit var btnClear: AppCompatButton
    lateinit var btnToSec: AppCompatButton
    lateinit var btnClick: AppCompatButton
    lateinit var llSelfView: LinearLayout
    lateinit var ivArrow: ImageView

    lateinit var dialogProgress: ProgressDialog
    lateinit var newVersionBuilder: AlertDialog.Builder
    lateinit var mInstallBuilder: AlertDialog.Builder

    private var alphaAniShow: AlphaAnimation? = null
    private var alphaAniHide: AlphaAnimation? = null

    private var selectDate: DatePickerDialog? = null
    private var selectTime: TimePickerDialog? = null
    var datimePicker: DatimePicker? = null

    private var savePath = ""
    private var currentPath = ""

    /**
     * Date and time inputs for refreshData, with month 1-based. initData sets them to the device's
     * current local time, and Confirm sets them to the picked date.
     */
    var year = 0
    var month = 0
    var day = 0
    var hour = 0
    var minute = 0
    var second = 0
    /**
     * Longitude as degrees, minutes and seconds, where all three parts carry the coordinate's
     * sign. Written by initLocation or Confirm.
     */
    var jdu = 0
    var jmin = 0
    var jsec = 0.0
    /**
     * Latitude in the same signed degree, minute and second form as jdu/jmin/jsec.
     */
    var wdu = 0
    var wmin = 0
    var wsec = 0.0
    /**
     * Passed to every rise, set and transit call in refreshData. btnToSec toggles it and
     * recalculates at once.
     */
    var toSec = false

    /**
     * Zone name used for the UTC timestamp text and for zone in initLocation. initData replaces it
     * with the device default; Confirm replaces it with TimeUtil.getZoneName of the typed offset.
     */
    var zoneId = "Asia/Shanghai"
    /**
     * Whole-hour offset passed to every Utils call in refreshData.
     */
    var zone = 8
    /**
     * Built in a field initializer, so it is created together with the activity instance.
     */
    var rxPermissions = RxPermissions(this)
    private var mTimer: Timer? = null
    /**
     * Runs on the Timer's own thread once per second and posts all of its work to the UI thread,
     * because it touches views.
     */
    private var task: TimerTask = object : TimerTask() {
        override fun run() {
            runOnUiThread {
                bjTime.text = "时间: ${getBeijingTime()}"
                // In manual mode only the clock line moves; the confirmed date, time, coordinates
                // and results stay as they were set.
                if (!useSelf) {
                    newWdTime.text = TimeUtil.getUTCTimeStamp(zoneId)
                    wdTime.text = TimeUtil.getUTCTimeStamp(zoneId)
                    // initData must run before refreshData so the calculation uses the current
                    // moment and the device zone.
                    initData()
                    refreshData()
                }
            }
        }
    }

    /**
     * Gates both the timer task and the location listener. It is true only between a successful
     * Confirm and the next Clear.
     */
    private var useSelf = false

    /** 声明LocationClient类实例 */
    private var locationClient: LocationClient? = null

    /** 声明LocationClientOption对象 */
    private var locationOption: LocationClientOption? = null
    /**
     * Last non-null fix, kept even in manual mode so Clear can restore the position without
     * waiting for a new fix.
     */
    var currentLocation: BDLocation? = null
    /**
     * Every fix is cached for Clear. Only when no manual input is active is it applied through
     * initLocation, and a recalculation is triggered here only when locType is 61; other fixes
     * update the fields and wait for the next timer tick.
     */
    private val mListener: BDAbstractLocationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(bdLocation: BDLocation?) {
            if (bdLocation != null) {
                currentLocation = bdLocation
                if (!useSelf) {
                    initLocation(bdLocation)
                    if (bdLocation.locType == 61) {
                        refreshData()
                    }
                }
            }
        }

        // Only delegates to the base class.
        override fun onConnectHotSpotMessage(s: String, i: Int) {
            super.onConnectHotSpotMessage(s, i)
        }

        /**
         * 定位日志信息
         */
        override fun onLocDiagnosticMessage(
            locType: Int,
            diagnosticType: Int,
            diagnosticMessage: String
        ) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage)
            // The prefix is always present. When no locType/diagnosticType pair matches, only the
            // prefix is logged and toasted.
            val sb = java.lang.StringBuffer(256)
            sb.append("诊断结果: ")
            when (locType) {
                161 -> when (diagnosticType) {
                    1 -> {
                        sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好")
                        sb.append(
                            """
                        $diagnosticMessage
                        """.trimIndent()
                        )
                    }
                    2 -> {
                        sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好")
                        sb.append(
                            """
                        $diagnosticMessage
                        """.trimIndent()
                        )
                    }
                }
                62 -> when (diagnosticType) {
                    4 -> {
                        sb.append("定位失败，无法获取任何有效定位依据")
                        sb.append(
                            """
                        $diagnosticMessage
                        """.trimIndent()
                        )
                    }
                    5 -> {
                        sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位")
                        sb.append(diagnosticMessage)
                    }
                    6 -> {
                        sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试")
                        sb.append(
                            """
                        $diagnosticMessage
                        """.trimIndent()
                        )
                    }
                    7 -> {
                        sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试")
                        sb.append(
                            """
                        $diagnosticMessage
                        """.trimIndent()
                        )
                    }
                    9 -> {
                        sb.append("定位失败，无法获取任何有效定位依据")
                        sb.append(
                            """
                        $diagnosticMessage
                        """.trimIndent()
                        )
                    }
                }
                67 -> if (diagnosticType == 3) {
                    sb.append("定位失败，请您检查您的网络状态")
                    sb.append(
                        """
                        $diagnosticMessage
                        """.trimIndent()
                    )
                }
                167 -> if (diagnosticType == 8) {
                    sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限")
                    sb.append(
                        """
                        $diagnosticMessage
                        """.trimIndent()
                    )
                }
            }
            // Every diagnostic callback, whatever its outcome, is both logged at error level and
            // shown as a long toast.
            Log.e("onLocDiagnosticMessage", sb.toString())
            ToastUtils.showLong(sb.toString())
        }
    }

    /**
     * Restarts the client only after a prior onStop. On the first start the client is started
     * through getLocation and initLocationOption instead.
     */
    override fun onStart() {
        super.onStart()
        if (isStop) {
            isStop = false
            locationClient?.start()
        }
    }

    private var isStop = false
    /**
     * Stops the client so no fixes arrive while the activity is not visible. isStop lets onStart
     * restart it.
     */
    override fun onStop() {
        isStop = true
        locationClient?.stop()
        super.onStop()
    }

    /**
     * Order matters here: dialogProgress and newVersionBuilder must exist before initVersionCode
     * uses them, and initView must bind the views before the clock text is set and before the
     * timer task first touches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Download folder under the app cache. downloadApk appends the file name to this path, so
        // the trailing slash is required.
        savePath = applicationContext.cacheDir.path + "/download/"
        dialogProgress = ProgressDialog(this)
        newVersionBuilder = AlertDialog.Builder(this)
        mInstallBuilder = AlertDialog.Builder(this)
        initView()
        getLocation()
        bjTime.text = "时间: ${getBeijingTime()}"
        newWdTime.text = TimeUtil.getUTCTimeStamp(zoneId)
        wdTime.text = TimeUtil.getUTCTimeStamp(zoneId)
        mTimer = Timer()
        // Delay 0, so the first tick runs immediately; after that it runs every 1000 ms at a fixed
        // rate.
        mTimer?.scheduleAtFixedRate(task, 0, 1000)
        // The show animation fades from 80% to full opacity over 400 ms. The hide animation fades
        // to transparent over 50 ms. btnClick uses both.
        alphaAniShow = AlphaAnimation(0.8f, 1.0f)
        alphaAniShow?.duration = 400
        alphaAniHide = AlphaAnimation(1.0f, 0.0f)
        alphaAniHide?.duration = 50
        initVersionCode()
    }

    /**
     * Overwrites zone and zoneId with the device default and takes the current local time.
     * Calendar months are 0-based, hence the +1; for example, MONTH 0 is stored as 1.
     */
    private fun initData() {
        // Replaces any zone a user confirmed. This is safe only because the timer calls it only
        // while useSelf is false, and Clear calls it when leaving manual mode.
        zoneId = TimeZone.getDefault().id
        zone = TimeUtil.getTimeZone()
        val calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DAY_OF_MONTH]
        hour = calendar[Calendar.HOUR_OF_DAY]
        minute = calendar[Calendar.MINUTE]
        second = calendar[Calendar.SECOND]
    }

    private fun initView() {
        // Fills the date fields first, so they hold valid values before any location fix or click
        // can trigger refreshData.
        initData()
        tvlanlog = findViewById(R.id.tvlanlog)
        tvHaiba = findViewById(R.id.tvHaiba)
        bjTime = findViewById(R.id.bjTime)
        tvZoneNum = findViewById(R.id.tvZoneNum)
        newWdTime = findViewById(R.id.newWdTime)
        wdTime = findViewById(R.id.wdTime)
        tvJD = findViewById(R.id.tvJD)
        tvJDReal = findViewById(R.id.tvJDReal)
        tvMJD = findViewById(R.id.tvMJD)
        tvMJDReal = findViewById(R.id.tvMJDReal)
        jzTime = findViewById(R.id.jzTime)
        latlon = findViewById(R.id.latlon)
        tvDes2 = findViewById(R.id.tvDes2)
        tvSelectDate = findViewById(R.id.tvSelectDate)
        tvTitle1 = findViewById(R.id.tvTitle1)
        tvTitle2 = findViewById(R.id.tvTitle2)
        tvTitle3 = findViewById(R.id.tvTitle3)
        tvTitle4 = findViewById(R.id.tvTitle4)

        tvdfpSun = findViewById(R.id.tvdfpSun)
        tvtimeDiff = findViewById(R.id.tvtimeDiff)
        tvdfzSun = findViewById(R.id.tvdfzSun)
        tvdfstar = findViewById(R.id.tvdfstar)

        tvSunUp = findViewById(R.id.tvSunUp)
        tvSunDown = findViewById(R.id.tvSunDown)
        tvSunTran = findViewById(R.id.tvSunTran)
        tvSunH = findViewById(R.id.tvSunH)
        tvSunL = findViewById(R.id.tvSunL)

        tvMoonUp = findViewById(R.id.tvMoonUp)
        tvMoonDown = findViewById(R.id.tvMoonDown)
        tvMoonTran = findViewById(R.id.tvMoonTran)
        tvMoonH = findViewById(R.id.tvMoonH)
        tvMoonL = findViewById(R.id.tvMoonL)

        etZone = findViewById(R.id.etZone)
        etWdu = findViewById(R.id.etWdu)
        etWmin = findViewById(R.id.etWmin)
        etWsec = findViewById(R.id.etWsec)
        etJdu = findViewById(R.id.etJdu)
        etJmin = findViewById(R.id.etJmin)
        etJsec = findViewById(R.id.etJsec)
        btnRefresh = findViewById(R.id.btnRefresh)
        btnConfirm = findViewById(R.id.btnConfirm)
        btnClear = findViewById(R.id.btnClear)
        btnToSec = findViewById(R.id.btnToSec)
        btnClick = findViewById(R.id.btnClick)
        llSelfView = findViewById(R.id.llSelfView)
        ivArrow = findViewById(R.id.ivArrow)
        // Hidden at start because useSelf starts false. Confirm shows it and Clear hides it again.
        btnClear.visibility = if (useSelf) View.VISIBLE else View.GONE
        // Only the zone and the two degree fields accept a minus sign; the minute and second
        // fields keep their input type from the layout.
        etZone.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        etWdu.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        etJdu.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED

        // Each span raises and shrinks to 60% a single character at a fixed offset in the layout's
        // title text. The titles must be at least 8, 8, 4 and 3 characters long respectively, or
        // setSpan throws.
        var txt = tvTitle1.text
        var spanText = SpannableStringBuilder(txt)
        spanText.setSpan(SuperscriptSpan(), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //上偏移
        spanText.setSpan(RelativeSizeSpan(0.6f), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //字大小
        tvTitle1.text = spanText
        txt = tvTitle2.text
        spanText = SpannableStringBuilder(txt)
        spanText.setSpan(SuperscriptSpan(), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //上偏移
        spanText.setSpan(RelativeSizeSpan(0.6f), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //字大小
        tvTitle2.text = spanText
        txt = tvTitle3.text
        spanText = SpannableStringBuilder(txt)
        spanText.setSpan(SuperscriptSpan(), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //上偏移
        spanText.setSpan(RelativeSizeSpan(0.6f), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //字大小
        tvTitle3.text = spanText
        txt = tvTitle4.text
        spanText = SpannableStringBuilder(txt)
        spanText.setSpan(SuperscriptSpan(), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //上偏移
        spanText.setSpan(RelativeSizeSpan(0.6f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //字大小
        tvTitle4.text = spanText

        // The link text is read once here. The click opens whatever tvDes2 held at setup time, as
        // a URI, in an ACTION_VIEW activity.
        val link = tvDes2.text
        tvDes2.setOnClickListener {
            val uri = Uri.parse(link.toString())
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        btnClick.setOnClickListener {
            if (llSelfView.visibility == View.GONE) {
                llSelfView.startAnimation(alphaAniShow)
                llSelfView.visibility = View.VISIBLE
                btnClick.text = "收起"
                ivArrow.setImageResource(R.mipmap.icon_arrow_up)
            } else if (llSelfView.visibility == View.VISIBLE) {
                llSelfView.startAnimation(alphaAniHide)
                btnClick.text = "展开"
                // Unlike the show branch, this branch does not change visibility itself; it
                // attaches SelfViewAnimationListener, built with this activity, to the hide
                // animation.
                alphaAniHide?.setAnimationListener(SelfViewAnimationListener(this))
                ivArrow.setImageResource(R.mipmap.icon_arrow_down)
            }
        }
        // Switches between minute and second precision for the rise, set and transit values, then
        // recalculates with the current fields.
        btnToSec.setOnClickListener {
            if (!toSec) {
                toSec = true
                btnToSec.text = "精确到分"
            } else {
                toSec = false
                btnToSec.text = "精确到秒"
            }
            refreshData()
        }
        // Returns to automatic mode. If a fix is cached, it is applied and recalculated at once;
        // otherwise location is requested again and the next fix does the work. useSelf is cleared
        // last, so the timer resumes from the next tick.
        btnClear.setOnClickListener {
            etJdu.setText(null)
            etJmin.setText(null)
            etJsec.setText(null)
            etWdu.setText(null)
            etWmin.setText(null)
            etWsec.setText(null)
            tvSelectDate.text = null
            etZone.setText(null)
            initData()
            if (currentLocation != null) {
                initLocation(currentLocation!!)
                refreshData()
            } else {
                getLocation()
            }
            useSelf = false
            btnClear.visibility = View.GONE
        }
        // Each check shows a toast and returns on its first failure. No field is written until
        // every check passes, so a rejected input leaves the previous state and results unchanged.
        // For example, a latitude of 91 stops at the first check.
        btnConfirm.setOnClickListener {
            val inputWDu = etWdu.text.toString().toIntOrNull()
            if (inputWDu == null || abs(inputWDu) > 90) {
                ToastUtils.showShort("无效的纬度（度），范围[-90, 90]")
                return@setOnClickListener
            }

            val inputWMin = etWmin.text.toString().toIntOrNull()
            if (inputWMin == null || inputWMin > 60) {
                ToastUtils.showShort("无效的纬度（分），范围[0, 60]")
                return@setOnClickListener
            }

            val inputWsec = etWsec.text.toString().toDoubleOrNull()
            if (inputWsec == null || inputWsec > 60) {
                ToastUtils.showShort("无效的纬度（秒），范围[0, 60]")
                return@setOnClickListener
            }

            val inputJDu = etJdu.text.toString().toIntOrNull()
            if (inputJDu == null || abs(inputJDu) > 180) {
                ToastUtils.showShort("无效的经度（度），范围[-180, 180]")
                return@setOnClickListener
            }

            val inputJMin = etJmin.text.toString().toIntOrNull()
            if (inputJMin == null || inputJMin > 60) {
                ToastUtils.showShort("无效的经度（分），范围[0, 60]")
                return@setOnClickListener
            }

            val inputJsec = etJsec.text.toString().toDoubleOrNull()
            if (inputJsec == null || inputJsec > 60) {
                ToastUtils.showShort("无效的经度（秒），范围[0, 60]")
                return@setOnClickListener
            }

            // The date can only be filled by the picker, whose format the parse below relies on.
            if (TextUtils.isEmpty(tvSelectDate.text)) {
                ToastUtils.showShort("日期未选择")
                return@setOnClickListener
            }

            val zone = etZone.text.toString().toIntOrNull()
            // The zone must be a whole number from -12 to 12.
            if (zone == null || abs(zone) > 12) {
                ToastUtils.showShort("无效的时区")
                return@setOnClickListener
            }

            etZone.clearFocus()
            etWdu.clearFocus()
            etWmin.clearFocus()
            etWsec.clearFocus()
            etJdu.clearFocus()
            etJmin.clearFocus()
            etJsec.clearFocus()
            // this.zone is needed because the local zone above shadows the field.
            this.zone = zone
            zoneId = TimeUtil.getZoneName(this.zone)

            val data = tvSelectDate.text.toString()
            // The pattern matches the text written by the picker listener. SimpleDateFormat reads
            // it in the device zone, and the Calendar below reads the same wall-clock fields back.
            val dataValue = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data)!!
            // 使用Calendar获取日
            val calendar = Calendar.getInstance()
            calendar.time = dataValue
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DAY_OF_MONTH]
            hour = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
            second = calendar[Calendar.SECOND]

            // A negative degree ("-0" too) makes its minutes and seconds negative as well.
            val wSign = if (etWdu.text.startsWith("-")) -1 else 1
            wdu = inputWDu
            // Example: a typed "-31" with 15 minutes and 20.5 seconds gives wdu -31, wmin -15 and
            // wsec -20.5, matching the signed form that initLocation produces.
            wmin = wSign * inputWMin
            wsec = wSign * inputWsec

            val jSign = if (etJdu.text.startsWith("-")) -1 else 1
            jdu = inputJDu
            jmin = jSign * inputJMin
            jsec = jSign * inputJsec

            KeyboardUtils.hideSoftInput(etZone)
            KeyboardUtils.hideSoftInput(etJdu)
            KeyboardUtils.hideSoftInput(etJmin)
            KeyboardUtils.hideSoftInput(etJsec)
            KeyboardUtils.hideSoftInput(etWdu)
            KeyboardUtils.hideSoftInput(etWmin)
            KeyboardUtils.hideSoftInput(etWsec)

            // The display uses the zone the user entered, while the date and time fields above hold
            // the wall-clock values as typed.
            newWdTime.text = TimeUtil.getUTCTimeStamp(zoneId, dataValue)
            wdTime.text = TimeUtil.getUTCTimeStamp(zoneId, dataValue)

            refreshData()
            // Set after refreshData starts, so from the next tick the timer and the location
            // listener stop overwriting the typed values.
            useSelf = true
            btnClear.visibility = View.VISIBLE
        }
        // The picker is built on the first tap and then reused, so its range and initial selection
        // are fixed at that moment.
        tvSelectDate.setOnClickListener {
            if (datimePicker == null) {
                datimePicker = DatimePicker(this)
                datimePicker!!.wheelLayout.setTimeMode(1)
                datimePicker!!.wheelLayout.setDateLabel("年", "月", "日")
                datimePicker!!.wheelLayout.setTimeLabel("时", "分", "秒")
                val startValue = DatimeEntity()
                // Selectable range runs from 1900-01-01 to 2100-12-31.
                startValue.date = DateEntity.target(1900, 1, 1)
                val endValue = DatimeEntity()
                endValue.date = DateEntity.target(2100, 12, 31)
                val selectedValue = DatimeEntity()
                val c = Calendar.getInstance()
                c.time = Date()
                val year = c[Calendar.YEAR]
                val month = c[Calendar.MONTH]
                val day = c[Calendar.DAY_OF_MONTH]
                val hour = c[Calendar.HOUR_OF_DAY]
                val minute = c[Calendar.MINUTE]
                val second = c[Calendar.SECOND]
                // Sets the same year, 0-based month and day that were just read, so c still holds
                // the current date.
                c[year, month] = day
                selectedValue.date = DateEntity.target(c)
                selectedValue.time = TimeEntity.target(hour, minute, second)
                datimePicker!!.wheelLayout.setRange(startValue, endValue, selectedValue)
                // Pads month, day, hour, minute and second to two digits (for example month 3
                // becomes "03"), producing the yyyy-MM-dd HH:mm:ss text that Confirm parses.
                datimePicker!!.setOnDatimePickedListener { year, month, day, hour, minute, second ->
                    tvSelectDate.text =
                        "${year}-${String.format("%02d", month)}-${String.format("%02d", day)} " +
                                "${String.format("%02d", hour)}:${String.format("%02d", minute)}" +
                                ":${String.format("%02d", second)}"
                }
                datimePicker!!.show()
            } else {
                datimePicker!!.show()
            }
        }
        // Only rebuilds and restarts the location client. The toast appears before any fix
        // arrives, and results change only when a later fix or tick recalculates them.
        btnRefresh.setOnClickListener {
            ToastUtils.showShort("刷新成功")
            initLocationOption()
        }
    }

    /**
     * Builds a fixed AppEntity and shows the update dialog, so the dialog appears on every
     * onCreate.
     */
    private fun initVersionCode() {
        initDownloadDialog()
        val mData = AppEntity(
            "1.0.1",
            1,
            "有新版了，请及时更新！",
            "https://down-ww2.bituq.com/soft/d/21/com.didichuxing.rainbow_7129dccf.apk"
        )
        initVersionDialog(mData)
    }

    /**
     * Cancels the timer and drops it, so a second call does nothing.
     */
    private fun stopTimer() {
        mTimer?.let {
            it.cancel()
            mTimer = null
        }
    }

    /**
     * Stops the timer so its task no longer posts updates to the views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    /**
     * Returns an empty string when TimeUtil.getTime returns null, so the clock text never shows
     * "null".
     */
    private fun getBeijingTime(): String {
        var result = ""
        val stringTime = TimeUtil.getTime("Asia/Shanghai")
        if (stringTime != null) {
            result = stringTime
        }
        return result
    }

    /**
     * Same null-to-empty handling as getBeijingTime, for the zone named here.
     */
    private fun getWordTime(): String {
        var result = ""
        val stringTime = TimeUtil.getTime("Europe/London")
        if (stringTime != null) {
            result = stringTime
        }
        return result
    }

    /**
     * Same null-to-empty handling as getBeijingTime, for the zone named here.
     */
    private fun getJiaZhouTime(): String {
        var result = ""
        val stringTime = TimeUtil.getTime("America/Denver")
        if (stringTime != null) {
            result = stringTime
        }
        return result
    }

    /**
     * On grant, the privacy agreement is set before initLocationOption creates the client. On
     * denial only a toast appears; no fixes arrive, and the coordinate fields keep their previous
     * values.
     */
    private fun getLocation() {
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe { granted ->
                if (granted) {
                    LocationClient.setAgreePrivacy(true)
                    initLocationOption()
                } else {
                    Toast.makeText(this@MainActivity, "需要位置权限", Toast.LENGTH_LONG).show()
                }
            }
    }

    /**
     * 计算
     */
    private fun refreshData() {
        // The calculation runs on the computation scheduler and the result is delivered on the
        // main thread. The inputs are the current field values, so every caller must set the date,
        // time, jdu/jmin/jsec, wdu/wmin/wsec, zone and toSec fields before calling. Errors reach
        // the empty onError, so a failed calculation leaves the previous values on screen.
        Observable.create { e: ObservableEmitter<SunBean> ->
            val sunBean = Utils.getMain(
                year, month, day, hour,
                minute, second, jdu, jmin, jsec, zone
            )
            // A null result from getMain is passed on as a fresh SunBean, so onNext is always
            // reached and decides validity from mjd.
            if (sunBean == null) {
                // A fresh SunBean carries the mjd that onNext treats as the invalid-date signal.
                e.onNext(SunBean())
                e.onComplete()
            } else {
                // This unrounded mjd feeds all six rise, set and transit calls.
                val mjd = sunBean.mjd
                sunBean.solarUp = Utils.solarUp(mjd, jdu, jmin, jsec, wdu, wmin, wsec, zone, toSec)
                sunBean.solarDown =
                    Utils.solarDown(mjd, jdu, jmin, jsec, wdu, wmin, wsec, zone, toSec)
                sunBean.solarTransit =
                    Utils.solarTransit(mjd, jdu, jmin, jsec, wdu, wmin, wsec, zone, toSec)
                sunBean.lunarUp = Utils.lunarUp(mjd, jdu, jmin, jsec, wdu, wmin, wsec, zone, toSec)
                sunBean.lunarDown =
                    Utils.lunarDown(mjd, jdu, jmin, jsec, wdu, wmin, wsec, zone, toSec)
                sunBean.lunarTransit =
                    Utils.lunarTransit(mjd, jdu, jmin, jsec, wdu, wmin, wsec, zone, toSec)

                // Rounds the day value to six decimals before the position calculations. For
                // example, 60000.1234567 becomes "60000.123457" and then 60000.123457. The rise,
                // set and transit calls above still get the unrounded mjd.
                val roundedMjd = BigDecimal(String.format("%.6f", mjd)).toDouble()
                val solarHAndL = Utils.solarPositionAndLinTong(
                    roundedMjd,
                    jdu, jmin, jsec,
                    wdu, wmin, wsec, zone
                )
                // Index 0 goes to the H field and index 1 to the L field; the lunar result below
                // uses the same order.
                sunBean.solarH = solarHAndL[0]
                sunBean.solarL = solarHAndL[1]

                val lunarHAndL = Utils.lunarPositionAndLinTong(
                    roundedMjd,
                    jdu, jmin, jsec,
                    wdu, wmin, wsec, zone
                )
                sunBean.lunarH = lunarHAndL[0]
                sunBean.lunarL = lunarHAndL[1]

                e.onNext(sunBean)
                e.onComplete()
            }
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<SunBean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(sunBean: SunBean) {
                    // An mjd of exactly 0.0 is the only signal of an invalid date. Returning here
                    // leaves every result view unchanged.
                    if (sunBean.mjd == 0.0) {
                        ToastUtils.showShort("年份、月份或日期无效")
                        return
                    }

                    // The day counts without a time part use two decimals, and those with time use
                    // six. The MJD texts are prefixed with four spaces.
                    tvJD.text = String.format("%.2f", sunBean.jdNoTime)
                    tvJDReal.text = String.format("%.6f", sunBean.jd)
                    tvMJD.text = "    ${String.format("%.2f", sunBean.mjdNoTime)}"
                    tvMJDReal.text = "    ${String.format("%.6f", sunBean.mjd)}"
                    tvdfpSun.text = sunBean.pingSun.toString()
                    tvtimeDiff.text = "${sunBean.timeDiff} 分钟"
                    tvdfzSun.text = sunBean.realSun.toString()
                    tvdfstar.text = sunBean.starTime.toString()
                    tvSunUp.text = sunBean.solarUp.toString()
                    tvSunDown.text = sunBean.solarDown.toString()
                    tvSunTran.text = sunBean.solarTransit.toString()
                    tvSunH.text = sunBean.solarH.toString()
                    tvSunL.text = sunBean.solarL.toString()
                    tvMoonUp.text = sunBean.lunarUp.toString()
                    tvMoonDown.text = sunBean.lunarDown.toString()
                    tvMoonTran.text = sunBean.lunarTransit.toString()
                    tvMoonH.text = sunBean.lunarH.toString()
                    tvMoonL.text = sunBean.lunarL.toString()
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Fills the display and the coordinate fields from a location fix. Degrees, minutes and
     * seconds come from the absolute value and take the coordinate's sign, as Confirm stores them:
     * a longitude of -73.5 gives jdu -73 and jmin -30. Fixes reach it only while useSelf is false.
     */
    @SuppressLint("SetTextI18n")
    private fun initLocation(loc: BDLocation) {
        // Logs the whole fix as JSON on every call.
        Log.d("getLocation", GsonUtils.toJson(loc))
        val latitude = loc.latitude //获取纬度信息
        val longitude = loc.longitude //获取经度信息
        val altitude = BigUtil.toTwo(loc.altitude) //获取海拔高度信息

        Log.d("getLocation", "latitude:$latitude")
        Log.d("getLocation", "longitude:$longitude")
        Log.d("getLocation", "altitude:$altitude")

        // Derives the offset from zoneId, so the displayed zone follows initData's device zone, or
        // the zone confirmed before the last Clear.
        zone = TimeUtil.getTimeZone(zoneId)
        // Adds "+" only for zero and positive offsets; a negative number already carries its
        // minus. For example, 8 shows "+8" and -5 shows "-5".
        val sign = if (zone < 0) "" else "+"
        tvlanlog.text = "纬度: ${TimeUtil.convertToSexagesimal(latitude)}\n" +
                "经度: ${TimeUtil.convertToSexagesimal(longitude)}\n" +
                "海拔: ${altitude}米"
        tvZoneNum.text = "时区: $sign$zone"

        val jSign = if (longitude < 0) -1 else 1
        // Works on the absolute value and then applies the sign, so degrees truncate toward zero
        // rather than flooring a negative value down.
        this.jdu = jSign * floor(abs(longitude)).toInt()
        this.jmin = jSign * floor(TimeUtil.getdPoint(abs(longitude)) * 60).toInt() // 计算分钟
        // Seconds apply getdPoint to the absolute degrees, then getdPoint again to that result
        // times 60, and scale the outcome by 60.
        this.jsec = jSign * TimeUtil.getdPoint((TimeUtil.getdPoint(abs(longitude)) * 60)) * 60 // 计算秒
        val wSign = if (latitude < 0) -1 else 1
        this.wdu = wSign * floor(abs(latitude)).toInt()
        this.wmin = wSign * floor(TimeUtil.getdPoint(abs(latitude)) * 60).toInt() // 计算分钟
        this.wsec = wSign * TimeUtil.getdPoint((TimeUtil.getdPoint(abs(latitude)) * 60)) * 60 // 计算秒
    }

    private fun getLocationByListener() {}

    private fun getLastKnownLocation(locationManager: LocationManager): Location? {
        val criteria = Criteria().apply {
            // 高精度
            accuracy = Criteria.ACCURACY_FINE
            // 是否要求海拔
            isAltitudeRequired = true
        }
        if (!TextUtils.isEmpty("gps")) {
            // The gps last fix is returned only if the provider exists, supports altitude, has a
            // fix, and that fix has an altitude; otherwise the method falls back to the scan
            // below.
            val provider = locationManager.getProvider("gps")
            if (provider != null) {
                // 判断是否支持获取海拔
                if (provider.supportsAltitude()) {
                    val lastKnownLocation = locationManager.getLastKnownLocation("gps")
                    if (lastKnownLocation != null) {
                        // 是否拥有海拔
                        if (lastKnownLocation.hasAltitude()) {
                            return lastKnownLocation
                        }
                    }
                }
            }
        }

        // 获取所有可用的位置提供者，取精度最高的最后已知位置
        val providers = locationManager.getProviders(true)
        var location: Location? = null
        for (provider in providers) {
            val lastKnownLocation = locationManager.getLastKnownLocation(provider)
            if (lastKnownLocation == null) {
                continue
            }
            if (null == location) {
                location = lastKnownLocation
            } else if (lastKnownLocation.accuracy < location.accuracy) {
                location = lastKnownLocation
            }
        }
        return location
    }

    /**
     * 图形初始化：
     */
    private fun initVersionDialog(app: AppEntity) {
        // Back and outside touches cannot cancel this dialog. The negative button only dismisses
        // it, which does not fire the cancel listener, so the activity stays open.
        val dialog: AlertDialog = newVersionBuilder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setTitle("版本更新")
        dialog.setMessage(app.desc)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即更新") { _, _ -> downloadApk(app) }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消") { _, _ -> dialog.dismiss() }
        // 对话框被取消时关闭当前页面
        dialog.setOnCancelListener { finish() }
        dialog.show()
        // The buttons are fetched after show because AlertDialog creates them only when it is
        // shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(resources.getColor(R.color.color_red))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.blue_dark))
    }

    /**
     * 下载文件：
     */
    private fun downloadApk(appInfo: AppEntity) {
        // The file name joins the current milliseconds with versionName, or nothing when
        // versionName is null, so each download gets its own file.
        dialogProgress.show()
        val appName = "${System.currentTimeMillis()}${appInfo.versionName ?: ""}.apk"
        DownloadUtils.getInstance()
            .download(appInfo.url, savePath, appName, object : DownloadUtils.OnDownloadListener {
                override fun onDownloadSuccess() {
                    dialogProgress.dismiss()
                    // currentPath is set only on success. The install calls in
                    // checkInstallPermission and installLauncher read it.
                    currentPath = savePath + appName
                    checkInstallPermission()
                }

                override fun onDownloading(progressInfo: ProgressInfo) {
                    // The percent fits the dialog's max of 100 set in initDownloadDialog.
                    dialogProgress.progress = progressInfo.percent
                    if (!progressInfo.isFinish) {
                        val speed = progressInfo.speed
                        // A positive speed is formatted by formatSize; zero or negative values are
                        // shown as the raw number, for example "(0/s)".
                        dialogProgress.setMessage("\n(${(if (speed > 0L) formatSize(speed) else speed)}/s)正在下载...")
                    } else {
                        dialogProgress.setMessage("下载完成！")
                    }
                }

                override fun onDownloadFailed() {
                    dialogProgress.dismiss()
                    ToastUtils.showShort("下载失败！")
                }
            })
    }

    /**
     * Uses integer division and reports the largest whole unit. For example, 1536000 gives 1500 KB
     * and then 1 MB, so it returns "1MB"; 1500 returns "1KB"; 500 returns "500B".
     */
    fun formatSize(size: Long): String {
        val kiloByte = size / 1024
        val megaByte = kiloByte / 1024
        if (megaByte > 0L) {
            return "$megaByte" + "MB"
        }
        if (kiloByte > 0L) {
            return "$kiloByte" + "KB"
        }
        return "$size" + "B"
    }

    /**
     * 检查是否允许安装app应用
     */
    private fun checkInstallPermission() {
        // Only API 26 and above need the install-sources permission; older versions install
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                val dialog = mInstallBuilder.create()
                dialog.setTitle("温馨提示")
                dialog.setMessage("请前往设置中开启允许安装应用权限")
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定") { _, _ ->
                    val packageUri = Uri.parse("package:$packageName")
                    val intent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        packageUri
                    )
                    // The settings result returns to installLauncher, which installs only on
                    // RESULT_OK.
                    installLauncher.launch(intent)
                }
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消") { _, _ -> dialog.dismiss() }
                // Unlike the update dialog, this one is cancelable, so a back press cancels it and
                // finishes the activity; the negative button only dismisses it.
                dialog.setOnCancelListener { finish() }
                dialog.show()
            } else {
                AppUtils.installApp(currentPath)
            }
        } else {
            AppUtils.installApp(currentPath)
        }
    }

    /**
     * 从安装权限设置页返回后安装app
     */
    private var installLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                AppUtils.installApp(currentPath)
            }
        }

    private fun initDownloadDialog() {
        dialogProgress.setTitle("新版本下载中")
        // Max of 100 matches the percent values from onDownloading.
        dialogProgress.max = 100
        dialogProgress.setMessage("\n(0MB/s)正在下载...")
        dialogProgress.setCancelable(true)
        // 取消下载方法
        dialogProgress.setButton(AlertDialog.BUTTON_NEGATIVE, "取消") { _, _ ->
            DownloadUtils.getInstance().cancel()
        }
        // 设置ProgressDialog 的进度条是横向的
        dialogProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    }

    /**
     * 初始化定位参数配置
     */
    private fun initLocationOption() {
        //停止定位客户端
        if (locationClient != null) {
            locationClient!!.stop()
        }

        //定位服务的客户端
        try {
            locationClient = LocationClient(applicationContext)
        } catch (ignored: Exception) {
        }

        //声明定位回调监听器
        locationClient?.registerLocationListener(mListener)

        // The options are built only once and reused by every later client.
        if (locationOption == null) {
            locationOption = LocationClientOption()
            //可选，设置定位模式
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            locationOption!!.locationMode =
                LocationClientOption.LocationMode.Hight_Accuracy
            //设置返回的坐标类型
            locationOption!!.coorType = "bd09ll"

            //可选，设置发起定位请求的间隔（毫秒）
            locationOption!!.setScanSpan(1000)

            //可选，设置是否需要地址信息
            locationOption!!.setIsNeedAddress(true)

            //可选，设置是否需要位置语义化结果
            locationOption!!.setIsNeedLocationDescribe(true)

            //可选，设置是否需要设备方向结果
            locationOption!!.setNeedDeviceDirect(false)

            //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
            locationOption!!.setLocationNotify(true)

            //可选，设置是否在stop的时候不杀死定位进程
            locationOption!!.setIgnoreKillProcess(true)

            //可选，设置是否需要位置语义化结果
            locationOption!!.setIsNeedLocationDescribe(true)

            locationOption!!.SetIgnoreCacheException(false)

            //可选，设置是否使用GNSS
            locationOption!!.setOpenGnss(true)

            //可选，设置是否需要返回海拔高度
            locationOption!!.setIsNeedAltitude(true)

            //可选，设置首次定位类型
            locationOption!!.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC)
            locationOption!!.setOpenAutoNotifyMode()
            locationOption!!.setOpenAutoNotifyMode(
                3000,
                1,
                1
            )
        }

        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        locationClient?.setLocOption(locationOption)
        //开始定位
        locationClient?.start()
    }
}
