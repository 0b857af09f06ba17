// Stand-in for kotlin-android-extensions' synthetic view accessors (not runnable on Kotlin 2):
// one property per id of layout activity_profile that the app reads, each a findViewById.
@file:JvmName("ActivityProfileViews")

package kotlinx.android.synthetic.main.activity_profile

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.solrebex.video.view.CommonItem
import com.solrebex.video.R

val Activity.my_avatar: View get() = findViewById(R.id.my_avatar)
val Activity.my_nick: CommonItem get() = findViewById(R.id.my_nick)
val Activity.my_gender: CommonItem get() = findViewById(R.id.my_gender)
val Activity.my_intro: CommonItem get() = findViewById(R.id.my_intro)
val Activity.avatar: ImageView get() = findViewById(R.id.avatar)
