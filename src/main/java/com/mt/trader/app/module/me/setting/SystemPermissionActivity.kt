/*
 * Shows whether camera and storage permissions are granted and sends the user to system settings
 * to change them. onCreate wires the title bar's back icon and two rows, each routed through
 * FunctionClickListener into toSettings. onResume re-reads the grant state each time the screen
 * resumes, so changes made in settings show on return. toSettings tries a vendor permission editor
 * when RomUtils.checkIsMiuiRom is true. If that launch throws, it falls back to the standard app
 * details page.
 */
package com.mt.trader.app.module.me.setting

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.permission.PermissionRequester
import com.mt.trader.app.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.floatview.rom.RomUtils
import kotlinx.android.synthetic.main.activity_system_permission.*

@NBSInstrumented
class SystemPermissionActivity : BaseVMActivity<LifecycleViewModel>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)

        setStatusBarColor(resources.getColor(R.color.common_background))

        title_bar.setListener(StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener { type, index ->
            when (type) {
                // Only the left icon is handled; every other title bar type hits the empty branch
                // and does nothing.
                StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> finish()
                else -> {}
            }
        })

        // 跳转系统权限设置
        rl_camera.setOnClickListener(FunctionClickListener { toSettings(it) })
        // Both rows lead to the same destination; toSettings does not use the clicked view to
        // choose a permission.
        rl_storage.setOnClickListener(FunctionClickListener { toSettings(it) })

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        val permission = PermissionRequester.with(this)
        // 修改拍摄权限状态
        if (permission.isGranted(Manifest.permission.CAMERA)) {
            tv_camera_status.text = "允许访问"
        } else {
            tv_camera_status.text = "未允许访问"
        }
        // 修改存储权限状态
        if (permission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && permission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Storage counts as allowed only when both read and write external storage are
            // granted; read granted with write denied shows not allowed.
            tv_storage_status.text = "允许访问"
        } else {
            tv_storage_status.text = "未允许访问"
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    // onCreate never calls setContentView; this id is the layout this class hands to
    // BaseVMActivity.
    override fun getLayoutResId() = R.layout.activity_system_permission

    //    小米手机打开权限设置页面
    private fun openPermissionEditor() {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        // An explicit component in the vendor security center app is targeted, and extra_pkgname
        // passes this app's package name to the editor.
        val componentName = ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.component = componentName
        intent.putExtra("extra_pkgname", packageName)
        // If that component does not exist, startActivity throws ActivityNotFoundException, which
        // toSettings catches.
        startActivity(intent);
    }

    //    打开应用对应的设置页面
    private fun openAppSettings() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package URI built from this app's own package name makes the details page open for
        // this app.
        intent.data = Uri.fromParts("package", getPackageName(), null)
        startActivity(intent)
    }

    //    跳转系统权限设置页面
    private fun toSettings(view: View) {
        if (RomUtils.checkIsMiuiRom()) {//小米手机
            try {
                // Any Exception from the editor launch falls back to the app details page;
                // exceptions from openAppSettings are not caught and reach the click handler.
                openPermissionEditor();
            } catch (e: Exception) {
                openAppSettings();
            }
        } else {

            // Every other ROM goes straight to the standard app details page.
            openAppSettings();
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key code is recorded; the return value stays the base class's.
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // Paired with activityStopped in onStop; both report to the state monitor before super.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
