/*
 * Wires the settings screen to app-wide stores. The cache row shows and clears CacheManager's
 * cache, and the wifi switch reads and writes a boolean preference and broadcasts each change. The
 * password row opens ResetActivity, and the logout row is shown only when a user is logged in.
 */
package com.solrebex.video.ui

import android.content.Intent
import android.support.v7.widget.SwitchCompat
import android.view.View
import com.belrovio.cache.CacheManager
import com.belrovio.cache.SpUtils
import com.belrovio.core.BaseActivity
import com.solrebex.video.AppConstants
import com.solrebex.video.R
import com.solrebex.video.action2.UserActionsKt
import com.solrebex.video.event.WifiChangedEvent
import com.solrebex.video.view.CommonItem
import org.greenrobot.eventbus.EventBus

/**
 * Cache size and clearing, the wifi tip, change password and logout.
 */
class SettingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getTitleStr(): String {
        return "设置"
    }

    override fun initLogic() {
        val cacheItem = findViewById<CommonItem>(R.id.setting_cache)
        cacheItem.setRightText(CacheManager.getCacheSize(this))
        cacheItem.setOnClickListener {
            CacheManager.clearCache(this)
            // The size is read again after clearing, so the row shows what is left rather than the
            // old figure.
            cacheItem.setRightText(CacheManager.getCacheSize(this))
        }
        val wifiSwitch = findViewById<SwitchCompat>(R.id.setting_wifi)
        // With no saved value, the tip counts as on.
        wifiSwitch.isChecked = SpUtils.getInstance(this).getBooleanOr(AppConstants.wifiTipKey, true)
        wifiSwitch.setOnCheckedChangeListener { _, isChecked ->
            SpUtils.getInstance(this).putBoolean(AppConstants.wifiTipKey, isChecked)
            // The event carries no value, so a receiver has to read the new setting from the
            // preference written just above.
            EventBus.getDefault().post(WifiChangedEvent())
        }
        findViewById<View>(R.id.setting_password).setOnClickListener {
            startActivity(Intent(this, ResetActivity::class.java))
        }
        val logoutView = findViewById<View>(R.id.logout)
        // Visibility is set once here, from the login state at setup time.
        logoutView.visibility = if (UserActionsKt.isLogin()) View.VISIBLE else View.GONE
        logoutView.setOnClickListener { UserActionsKt.logout(this) }
    }
}
