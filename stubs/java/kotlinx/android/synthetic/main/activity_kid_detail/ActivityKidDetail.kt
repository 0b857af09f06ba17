// Stand-in for kotlin-android-extensions' synthetic view accessors (not runnable on Kotlin 2):
// one property per id of layout activity_kid_detail that the app reads, each a findViewById.
@file:JvmName("ActivityKidDetailViews")

package kotlinx.android.synthetic.main.activity_kid_detail

import android.app.Activity
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solrebex.video.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.album: ImageView get() = findViewById(R.id.album)
val Activity.app_bar_layout: AppBarLayout get() = findViewById(R.id.app_bar_layout)
val Activity.head_layout: View get() = findViewById(R.id.head_layout)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.profile: TextView get() = findViewById(R.id.profile)
val Activity.ctl: CollapsingToolbarLayout get() = findViewById(R.id.ctl)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
