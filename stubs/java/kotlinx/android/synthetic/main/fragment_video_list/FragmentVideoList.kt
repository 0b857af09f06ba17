// Stand-in for kotlin-android-extensions' synthetic view accessors (not runnable on Kotlin 2):
// one property per id of layout fragment_video_list that the app reads, each a findViewById.
@file:JvmName("FragmentVideoListViews")

package kotlinx.android.synthetic.main.fragment_video_list

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import com.solrebex.video.R

val Fragment.recyclerView: RecyclerView get() = view!!.findViewById(R.id.recyclerView)
