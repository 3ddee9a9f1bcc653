/*
 * Drives MainActivity through Robolectric: AppHost launches it and feeds GPS fixes, the tests type
 * into its fields and click its buttons, and idleUntil polls for work that arrives from other
 * threads. The update tests point the shared DownloadUtils client at a local MockWebServer before
 * launch, because the update prompt appears as soon as the activity starts.
 */
package com.kk.demo.myapplication

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.Spanned
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.kk.demo.myapplication.update.DownloadUtils
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** One test a job of ../shared/JOBS.md, each from MainActivity's start; the device is in Beijing's zone. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val deviceZone = TimeZone.getDefault()

    @Before
    fun setZone() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

    @After
    fun restoreZone() = TimeZone.setDefault(deviceZone)

    /**
     * True when a custom toast showed exactly this text in its android.R.id.message view; most
     * messages below are checked this way.
     */
    private fun toasted(text: String) = ShadowToast.showedCustomToast(text, android.R.id.message)

    private fun utcNow(): Long = Date().time

    /**
     * newWdTime and wdTime show a UTC clock, so they are parsed in UTC and compared with the
     * current instant.
     */
    private fun parseUtc(text: CharSequence): Long =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
            .parse(text.toString())!!.time

    /** Latitude and longitude fields, the date as the picker writes it, and the zone. */
    private fun fill(a: MainActivity, values: List<String>) {
        // Indices 0 to 2 are the latitude degree, minute and second, 3 to 5 the same for
        // longitude, 6 the date text and 7 the zone.
        listOf(a.etWdu, a.etWmin, a.etWsec, a.etJdu, a.etJmin, a.etJsec).forEachIndexed { i, field ->
            field.setText(values[i])
        }
        a.tvSelectDate.text = values[6]
        a.etZone.setText(values[7])
    }

    /**
     * Beijing's position typed with zone 9: noon there is 03:00 UTC, and every local time comes
     * out one hour later than in zone 8.
     */
    private val beijingInTokyoZone = listOf("39", "54", "0", "116", "23", "0", "2024-06-21 12:00:00", "9")

    /**
     * The default sunUp is Beijing's 04:46 sunrise from UtilsTest, moved one hour by zone 9;
     * confirm returns only once that value is on screen.
     */
    private fun confirm(a: MainActivity, values: List<String> = beijingInTokyoZone, sunUp: String = "05:46") {
        // Just after a tick of the timer, so that no calculation for the device's time is still on its way.
        val tick = a.bjTime.text.toString()
        AppHost.idleUntil { a.bjTime.text.toString() != tick }
        Thread.sleep(300)
        fill(a, values)
        a.btnConfirm.performClick()
        AppHost.idleUntil { a.tvSunUp.text.toString() == sunUp }
    }

    @Test
    fun startShowsTimesTitlesAsksPermissionAndOffersUpdate() {
        val a = AppHost.launch(grantLocation = false).get()
        // Each title carries one superscript span, one character long, starting at index 7, 7, 3
        // and 2.
        for ((title, at) in listOf(a.tvTitle1 to 7, a.tvTitle2 to 7, a.tvTitle3 to 3, a.tvTitle4 to 2)) {
            val text = title.text as Spanned
            val span = text.getSpans(0, text.length, SuperscriptSpan::class.java).single()
            assertEquals(at, text.getSpanStart(span))
            assertEquals(at + 1, text.getSpanEnd(span))
        }
        val beijing = SimpleDateFormat("'时间: 'yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
        assertTrue(Math.abs(beijing.parse(a.bjTime.text.toString())!!.time - utcNow()) < 3000)
        assertTrue(Math.abs(parseUtc(a.newWdTime.text) - utcNow()) < 3000)
        assertEquals(a.newWdTime.text.toString(), a.wdTime.text.toString())
        val first = a.bjTime.text.toString()
        // This times out after 3 s unless the clock text changes, which shows that a timer
        // refreshes it.
        AppHost.idleUntil(3000) { a.bjTime.text.toString() != first }

        val asked = shadowOf(a).lastRequestedPermission.requestedPermissions
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in asked)

        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("版本更新", shadowOf(prompt).title.toString())
        // The negative button closes the prompt and leaves the activity running.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHost.idle()
        assertFalse(prompt.isShowing)
        assertFalse(a.isFinishing)
    }

    @Test
    fun gpsFixFillsPositionAndResultsAndClientFollowsLifecycle() {
        val controller = AppHost.launch()
        val a = controller.get()
        AppHost.giveFix(39.9042, 116.4074, 43.125)
        // 39.9042° is 39° plus 0.9042 × 60 = 54.252', and 0.252 × 60 = 15.12"; the altitude 43.125
        // is rounded half up to 43.13.
        assertEquals("纬度: +39°54'15.120\"\n经度: +116°24'26.640\"\n海拔: 43.13米", a.tvlanlog.text.toString())
        assertEquals("时区: +8", a.tvZoneNum.text.toString())
        val today = LocalDate.now(ZoneId.of("Asia/Shanghai")).toEpochDay()
        AppHost.idleUntil { a.tvSunUp.text.matches(Regex("0[4-7]:\\d\\d")) }
        // Epoch day plus 2440587.5 is the Julian date of today's 00:00 UT, and plus 40587 the
        // modified Julian date; tvMJD is formatted with four leading spaces.
        assertEquals(String.format("%.2f", today + 2440587.5), a.tvJD.text.toString())
        assertEquals(String.format("    %.2f", today + 40587.0), a.tvMJD.text.toString())
        val views = listOf(a.tvJDReal, a.tvMJDReal, a.tvdfpSun, a.tvdfzSun, a.tvtimeDiff, a.tvdfstar,
            a.tvSunDown, a.tvSunTran, a.tvSunH, a.tvSunL, a.tvMoonUp, a.tvMoonDown, a.tvMoonTran, a.tvMoonH, a.tvMoonL)
        assertTrue(views.all { it.text.isNotEmpty() })
        assertTrue(a.tvSunTran.text.matches(Regex("1[12]:\\d\\d")))

        val lm = shadowOf(AppHost.locationManager())
        // Pausing and stopping removes every location listener; restart registers one again.
        controller.pause().stop()
        assertTrue(lm.locationUpdateListeners.isEmpty())
        controller.restart()
        assertFalse(lm.locationUpdateListeners.isEmpty())
    }

    @Test
    fun refusedPermissionToastsAndStartsNothing() {
        val a = AppHost.launch(grantLocation = false).get()
        val request = shadowOf(a).lastRequestedPermission
        // The denial goes straight to onRequestPermissionsResult, one DENIED per requested
        // permission, as if the user had refused the system dialog.
        val refused = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused)
        AppHost.idle()
        assertEquals("需要位置权限", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(AppHost.locationManager()).locationUpdateListeners.isEmpty())
    }

    @Test
    fun failedFixShowsDiagnosis() {
        // Location is switched off before launch, so the first attempt at a fix fails.
        shadowOf(AppHost.locationManager()).setLocationEnabled(false)
        AppHost.launch()
        AppHost.idle()
        assertTrue(toasted("诊断结果: 定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限无定位权限或定位开关未打开"))
    }

    @Test
    fun refreshSetsTheClientUpAgain() {
        val a = AppHost.launch().get()
        val lm = shadowOf(AppHost.locationManager())
        val before = lm.locationUpdateListeners.toList()
        a.btnRefresh.performClick()
        AppHost.idle()
        assertTrue(toasted("刷新成功"))
        assertFalse(lm.locationUpdateListeners.isEmpty())
        // Refresh replaces the listeners: some are registered, and none of them was there before.
        assertTrue(lm.locationUpdateListeners.none { it in before })
    }

    @Test
    fun expandAndCollapse() {
        val a = AppHost.launch().get()
        a.btnClick.performClick()
        assertEquals(View.VISIBLE, a.llSelfView.visibility)
        assertEquals("收起", a.btnClick.text.toString())
        assertEquals(R.mipmap.icon_arrow_up, shadowOf(a.ivArrow.drawable).createdFromResId)
        a.btnClick.performClick()
        assertEquals("展开", a.btnClick.text.toString())
        assertEquals(R.mipmap.icon_arrow_down, shadowOf(a.ivArrow.drawable).createdFromResId)
        // The text and arrow change at once, but the panel is hidden only after the main looper is
        // advanced a second.
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, a.llSelfView.visibility)
    }

    @Test
    fun pickedDateAndTimeAreWritten() {
        val a = AppHost.launch().get()
        a.tvSelectDate.performClick()
        // The wheels sit at the even child positions 0 to 10 of the layout; year, month, day,
        // hour, minute and second are set in that order.
        val wheels = a.datimePicker!!.wheelLayout as LinearLayout
        val year = wheels.getChildAt(0) as NumberPicker
        assertEquals(1900, year.minValue)
        assertEquals(2100, year.maxValue)
        listOf(2024, 6, 21, 9, 7, 2).forEachIndexed { i, v -> (wheels.getChildAt(2 * i) as NumberPicker).value = v }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertEquals("2024-06-21 09:07:02", a.tvSelectDate.text.toString())
    }

    @Test
    fun confirmChecksEachFieldThenComputesForTheTypedPlaceDateAndZone() {
        val a = AppHost.launch().get()
        // Each entry pairs a field index and its bad text with the toast expected. The bad values
        // are an out-of-range degree or minute, a non-numeric second, an empty field, 60.5
        // seconds, a missing date and zone 13.
        val bad = listOf(
            0 to "91" to "无效的纬度（度），范围[-90, 90]",
            1 to "61" to "无效的纬度（分），范围[0, 60]",
            2 to "x" to "无效的纬度（秒），范围[0, 60]",
            3 to "-181" to "无效的经度（度），范围[-180, 180]",
            4 to "" to "无效的经度（分），范围[0, 60]",
            5 to "60.5" to "无效的经度（秒），范围[0, 60]",
            6 to "" to "日期未选择",
            7 to "13" to "无效的时区",
        )
        for ((field, message) in bad) {
            // Each round starts from the valid values with one field replaced, so only that field
            // can fail; btnClear staying hidden shows that no result was accepted.
            fill(a, beijingInTokyoZone.toMutableList().also { it[field.first] = field.second })
            a.btnConfirm.performClick()
            assertTrue(message, toasted(message))
            assertEquals(View.GONE, a.btnClear.visibility)
        }

        confirm(a)
        assertEquals("2024-06-21 03:00:00", a.newWdTime.text.toString())
        assertEquals("2024-06-21 03:00:00", a.wdTime.text.toString())
        // 2460482.50 is 2024-06-21 at 00:00 UT, the same value UtilsTest gets from jdNoTime.
        assertEquals("2460482.50", a.tvJD.text.toString())
        // Mean solar time is UTC plus longitude / 15: 116°23' gives 7 h 45 min 32 s, and 03:00 +
        // 7:45:32 = 10:45:32. The sunset is Beijing's 19:46 moved to zone 9.
        assertEquals("2024-06-21 10:45:32", a.tvdfpSun.text.toString())
        assertEquals("20:46", a.tvSunDown.text.toString())
        assertEquals(View.VISIBLE, a.btnClear.visibility)
        // After a timer tick the typed results are still on screen, not replaced by the device's
        // time.
        Thread.sleep(1500)
        AppHost.idle()
        assertEquals("2024-06-21 03:00:00", a.newWdTime.text.toString())
        assertEquals("05:46", a.tvSunUp.text.toString())
    }

    @Test
    fun aFixAfterConfirmLeavesTheTypedPlaceAndZone() {
        val a = AppHost.launch().get()
        // Typed place and zone 6; then a fix from Shanghai arrives, and the seconds toggle makes
        // the app compute again.
        confirm(a, listOf("43", "49", "32", "87", "37", "0", "2025-03-20 08:00:00", "6"), "06:13")
        AppHost.giveFix(31.2304, 121.4737, 4.0)
        a.btnToSec.performClick()
        AppHost.idleUntil { a.tvSunUp.text.length == 8 }
        // The same sunrise, with seconds added, shows that the new calculation still used the
        // typed position and zone.
        assertEquals("06:13:00", a.tvSunUp.text.toString())
    }

    @Test
    fun negativeDegreesAndZonesOutsideSummerTime() {
        val a = AppHost.launch().get()
        a.btnToSec.performClick()
        // Southern latitude with zone 11: 06:30 on 15 January is 19:30 UTC on the 14th.
        confirm(a, listOf("-33", "52", "8", "151", "12", "33", "2025-01-15 06:30:00", "11"), "05:59:45")
        assertEquals("20:08:58", a.tvSunDown.text.toString())
        assertEquals("2025-01-14 19:30:00", a.newWdTime.text.toString())
        // Western longitude with zone -5: 06:30 local is 11:30 UTC.
        confirm(a, listOf("40", "42", "46", "-74", "30", "0", "2025-01-15 06:30:00", "-5"), "07:19:47")
        assertEquals("16:55:43", a.tvSunDown.text.toString())
        assertEquals("12:07:36", a.tvSunTran.text.toString())
        assertEquals("2025-01-15 11:30:00", a.newWdTime.text.toString())
        // The degree field "-0" carries a west sign that an integer zero could not hold; with zone
        // 0, the UTC time equals the typed one.
        confirm(a, listOf("51", "30", "26", "-0", "7", "39", "2025-01-15 06:30:00", "0"), "07:59:16")
        assertEquals("2025-01-15 06:30:00", a.newWdTime.text.toString())
    }

    @Test
    fun aFixInTheSouthAndWestKeepsItsSigns() {
        // Set before launch, so the activity starts in a zone west of Greenwich; its offset is -3
        // or -4 depending on summer time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Santiago"))
        val a = AppHost.launch().get()
        AppHost.giveFix(-33.45, -70.66, 500.0)
        assertTrue(a.tvZoneNum.text.matches(Regex("时区: -[34]")))
        // The minutes keep the sign too: 0.45 × 60 = 27 gives -27, and 0.66 × 60 = 39.6 gives -39.
        assertEquals(listOf(-33, -27, -70, -39), listOf(a.wdu, a.wmin, a.jdu, a.jmin))
        AppHost.idleUntil { a.tvSunTran.text.matches(Regex("1[23]:\\d\\d")) }
    }

    @Test
    fun clearReturnsToTheDeviceTimeAndTheLastFix() {
        val a = AppHost.launch().get()
        AppHost.giveFix(39.9042, 116.4074, 43.5)
        confirm(a)
        a.btnClear.performClick()
        listOf(a.etWdu, a.etWmin, a.etWsec, a.etJdu, a.etJmin, a.etJsec, a.etZone, a.tvSelectDate)
            .forEach { assertEquals("", it.text.toString()) }
        assertEquals(View.GONE, a.btnClear.visibility)
        val today = LocalDate.now(ZoneId.of("Asia/Shanghai")).toEpochDay()
        // JD back at today and the UTC clock back at the present moment show that the device's
        // time drives the results again.
        AppHost.idleUntil { a.tvJD.text.toString() == String.format("%.2f", today + 2440587.5) }
        AppHost.idleUntil { Math.abs(parseUtc(a.newWdTime.text) - utcNow()) < 3000 }
        // 0.4074 × 60 = 24.4 gives 24, not the typed 23, so the position is the last fix's.
        assertEquals(116, a.jdu)
        assertEquals(24, a.jmin)
    }

    @Test
    fun secondsToggleChangesTheTimeFormat() {
        val a = AppHost.launch().get()
        confirm(a)
        a.btnToSec.performClick()
        assertEquals("精确到分", a.btnToSec.text.toString())
        // Beijing's 04:46:10 sunrise from UtilsTest, one hour later in zone 9.
        AppHost.idleUntil { a.tvSunUp.text.toString() == "05:46:10" }
        a.btnToSec.performClick()
        assertEquals("精确到秒", a.btnToSec.text.toString())
        AppHost.idleUntil { a.tvSunUp.text.toString() == "05:46" }
    }

    @Test
    fun linkOpensTheShownText() {
        val a = AppHost.launch().get()
        a.tvDes2.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(a.tvDes2.text.toString(), intent.dataString)
    }

    /**
     * Each call replaces the client of the shared singleton, which keeps it afterwards, so every
     * update test calls serve before launching. Port 0 lets the system pick a free port.
     */
    private fun serve(response: MockResponse): MockWebServer {
        val server = MockWebServer()
        server.enqueue(response)
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // The prompt's url stays as the app gives it; its requests go to the local server.
        DownloadUtils.getInstance().okHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().url(server.url("/app.apk")).build())
        }.build()
        return server
    }

    @Test
    fun updateDownloadsAsksForInstallPermissionThenInstalls() {
        // 300000 bytes of a repeating counter pattern; the saved file must have exactly that
        // length.
        val server = serve(MockResponse().setBody(Buffer().write(ByteArray(300_000) { it.toByte() })))
        val a = AppHost.launch().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { shadowOf(a.dialogProgress).hasBeenDismissed() }
        assertEquals(100, a.dialogProgress.progress)
        val saved = File(a.cacheDir, "download").listFiles()!!.single()
        assertEquals(300_000L, saved.length())
        server.shutdown()

        val tip = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("温馨提示", shadowOf(tip).title.toString())
        // The tip's positive button opens the unknown-sources settings for a result. Granting
        // install permission there and returning RESULT_OK leads to the installer intent for the
        // saved file.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        val settings = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null)
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.data.toString().endsWith(saved.name))
    }

    @Test
    fun cancellingTheDownloadStopsIt() {
        // 3000 bytes every 100 ms spreads 300000 bytes over about ten seconds, so the cancel lands
        // in the middle of the download.
        val server = serve(MockResponse().setBody(Buffer().write(ByteArray(300_000))).throttleBody(3_000, 100, TimeUnit.MILLISECONDS))
        val a = AppHost.launch().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { a.dialogProgress.progress > 0 }
        a.dialogProgress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHost.idle()
        // Time for the reading thread to notice the cancel; after that, the file must not grow for
        // 600 ms.
        Thread.sleep(100)
        val file = File(a.cacheDir, "download").listFiles()!!.single()
        val stoppedAt = file.length()
        Thread.sleep(600)
        AppHost.idle()
        assertEquals(stoppedAt, file.length())
        assertFalse(a.dialogProgress.isShowing)
        // No failure toast appears, because the cancel surfaces as an IOException that onFailure
        // ignores for a cancelled call.
        assertFalse(toasted("下载失败！"))
        server.shutdown()
    }

    @Test
    fun failedUpdateDownloadToasts() {
        // A 404 makes save throw, so the failure toast appears and the progress dialog closes.
        val server = serve(MockResponse().setResponseCode(404))
        val a = AppHost.launch().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { toasted("下载失败！") }
        assertFalse(a.dialogProgress.isShowing)
        server.shutdown()
    }
}
