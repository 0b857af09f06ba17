/*
 * Subclasses the SDK's share callback activity without adding any behavior.
 */
package com.solrebex.umenglib;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
