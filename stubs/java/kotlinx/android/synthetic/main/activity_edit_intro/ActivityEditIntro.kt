// Stand-in for kotlin-android-extensions' synthetic view accessors (not runnable on Kotlin 2):
// one property per id of layout activity_edit_intro that the app reads, each a findViewById.
@file:JvmName("ActivityEditIntroViews")

package kotlinx.android.synthetic.main.activity_edit_intro

import android.app.Activity
import android.widget.EditText
import com.solrebex.video.R

val Activity.intro_et: EditText get() = findViewById(R.id.intro_et)
