// Stand-in for kotlin-android-extensions' synthetic view accessors (not runnable on Kotlin 2):
// one property per id of layout activity_forget that the app reads, each a findViewById.
@file:JvmName("ActivityForgetViews")

package kotlinx.android.synthetic.main.activity_forget

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.solrebex.video.R

val Activity.phone: EditText get() = findViewById(R.id.phone)
val Activity.verify_code: EditText get() = findViewById(R.id.verify_code)
val Activity.new_password: EditText get() = findViewById(R.id.new_password)
val Activity.new_password_repeat: EditText get() = findViewById(R.id.new_password_repeat)
val Activity.send: Button get() = findViewById(R.id.send)
val Activity.reset: Button get() = findViewById(R.id.reset)
