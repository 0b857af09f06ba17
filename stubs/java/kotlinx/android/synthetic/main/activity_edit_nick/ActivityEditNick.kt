// Stand-in for kotlin-android-extensions' synthetic view accessors (not runnable on Kotlin 2):
// one property per id of layout activity_edit_nick that the app reads, each a findViewById.
@file:JvmName("ActivityEditNickViews")

package kotlinx.android.synthetic.main.activity_edit_nick

import android.app.Activity
import android.widget.EditText
import com.solrebex.video.R

val Activity.nick_et: EditText get() = findViewById(R.id.nick_et)
