/*
 * Shows the cached user's profile and lets the user change the avatar, nickname, gender and intro.
 * The rows are filled from the User in ObjectCache. Nickname and intro are edited in other
 * activities, and the results come back as an UpdateUserEvent on EventBus, which updates the cache
 * and the row. Gender is picked in a dialog and saved with editUserInfo. The avatar flow takes a
 * photo from the camera or the album, crops it into cropPath, gets an upload token, uploads the
 * file with the Qiniu UploadManager, saves the returned hash, then fetches the user again and
 * caches it. Every request is bound to ActivityEvent.DESTROY.
 */
package com.solrebex.video.ui

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentUris
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.view.View
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.belrovio.cache.ToastUtils
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseResponse
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.belrovio.data.ObjectCache
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.TakePhotoUtils
import com.solrebex.video.event.UpdateUserEvent
import com.solrebex.video.pojo.ResultEdit
import com.solrebex.video.pojo.User
import com.trello.rxlifecycle2.android.ActivityEvent
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RationaleListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_profile.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Handles the row clicks itself and receives UpdateUserEvent after initLogic registers it with
 * EventBus.
 */
class ProfileActivity : BaseActivity(), View.OnClickListener {


    override fun getTitleStr() = "个人资料"

    /**
     * Camera capture is started with requestPickImage and the album with requestCapture, so each
     * result comes back under that code; a finished crop comes back as requestPictureCut.
     */
    private val requestCapture = 1
    private val requestPickImage = 2
    private val requestPictureCut = 3
    /**
     * Set by TakePhotoUtils.takePhoto or from the album result intent; reading it before either
     * has happened throws UninitializedPropertyAccessException.
     */
    lateinit var imageUri: Uri
    private var imagePath: String? = null
    /**
     * Created once in initLogic; the crop writes here and the upload reads from here.
     */
    lateinit var cropPath: String
    /**
     * True after the camera path and false after the album path; it picks how the crop result is
     * decoded.
     */
    private var captureFromUri = false
    /**
     * Assigned in the gender dialog before updateGender runs; onSuccess reads it again when the
     * request completes.
     */
    lateinit var genderStr: String
    /**
     * Read once when the activity is built, and the cast throws if the cache holds no User; it is
     * never reassigned, so later edits reach only the cache.
     */
    val mUser: User = ObjectCache.getInstance().get() as User

    override fun getLayoutId() = R.layout.activity_profile


    override fun initLogic() {
        EventBus.getDefault().register(this)
        my_avatar.setOnClickListener(this)
        my_nick.setOnClickListener(this)
        my_gender.setOnClickListener(this)
        my_intro.setOnClickListener(this)
        cropPath = TakePhotoUtils.createImagePath(this)
        ImageLoaderUtil.getInstance()
                .loadImage(mUser.avatarUrl, R.drawable.ic_default_header, avatar)
        my_nick.setRightText(mUser.nickname)
        // Any value other than "male", including null, is shown as female.
        if (mUser.sex == "male") {
            my_gender.setRightText("男")
        } else {
            my_gender.setRightText("女")
        }
        my_intro.setRightText(mUser.intro)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.my_avatar ->
                showPhotoSelectDialog()
            R.id.my_gender -> showGenderSelectDialog()
            R.id.my_intro -> {
                val intent = Intent(this, EditIntroActivity::class.java)
                intent.putExtra("intro", mUser.intro)
                startActivity(intent)
            }
            R.id.my_nick -> {
                val intent = Intent(this, EditNickActivity::class.java)
                intent.putExtra("nick", mUser.nickname)
                startActivity(intent)
            }
        }

    }

    /**
     * Runs on the main thread. GENDER and AVATAR events, which this class posts itself after
     * updating its own rows, and any other type fall through to the empty branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateUserEvent) {
        ObjectCache.getInstance().put(event.user)
        when (event.type) {
            UpdateUserEvent.Type.NICKNAME -> my_nick.setRightText(event.user.nickname)
            UpdateUserEvent.Type.INTRO -> my_intro.setRightText(event.user.intro)
            else -> {}
        }
    }

    fun showGenderSelectDialog() {
        val genderArray = resources.getStringArray(R.array.gender_array)
        val builder = AlertDialog.Builder(this)
        builder.setTitle("选择性别")
        // Index 0 maps to "male" and every other index to "female", so the order of
        // R.array.gender_array must match. The row text changes before the request returns.
        builder.setItems(genderArray) { di, i ->
            my_gender.setRightText(genderArray[i])
            if (i == 0) {
                genderStr = "male"
            } else {
                genderStr = "female"
            }
            updateGender(genderStr)
            di.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    fun updateGender(gender: String) {
        val progressDialog = ProgressDialog(this)
        // Only the second argument is set, so only the gender is sent; results arrive on the main
        // thread.
        RetrofitClient.getInstance().getApi(UserApi::class.java).editUserInfo(null, gender, null, null)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<ResultEdit>(progressDialog) {
                    override fun onSuccess(resultEdit: ResultEdit) {
                        if (genderStr == "male") {
                            my_gender.setRightText("男")
                        } else {
                            my_gender.setRightText("女")
                        }
                        // Changes the instance the cache holds right now rather than mUser, then
                        // announces the new gender.
                        val user = ObjectCache.getInstance().get() as User
                        user.sex = genderStr
                        EventBus.getDefault().post(UpdateUserEvent(user, UpdateUserEvent.Type.GENDER))
                    }

                    override fun onFail(msg: String) {
                        // The row shows the gender the cache still holds, unless the failure logged
                        // the user out.
                        (ObjectCache.getInstance().get() as? User)?.let { my_gender.setRightText(if (it.sex == "male") "男" else "女") }
                    }

                })

    }

    fun showPhotoSelectDialog() {
        val photoArray = resources.getStringArray(R.array.photo_array)
        val builder = AlertDialog.Builder(this)
        builder.setTitle("选择头像")
        builder.setItems(photoArray) { dialog, i ->
            when (i) {
                // Item 0 takes a photo after the CAMERA permission is granted under request code
                // 100; any other item opens the album without asking for a permission.
                0 -> {
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(Manifest.permission.CAMERA)
                            .rationale(object : RationaleListener {
                                override fun showRequestPermissionRationale(requestCode: Int, rationale: Rationale?) {
                                    AndPermission.rationaleDialog(this@ProfileActivity, rationale).show()
                                }

                            })
                            .callback(object : PermissionListener {
                                override fun onSucceed(requestCode: Int, grantedPermissions: List<String>) {
                                    if (requestCode == 100) {
                                        // The permission is checked again even in onSucceed. If it
                                        // is still missing, the settings dialog is shown and the
                                        // activity closes.
                                        if (AndPermission.hasPermission(this@ProfileActivity, Manifest.permission.CAMERA)) {
                                            dialog.dismiss()
                                            // The camera writes to the returned URI and reports
                                            // under requestPickImage, where imageUri is cropped
                                            // directly.
                                            imageUri = TakePhotoUtils.takePhoto(this@ProfileActivity, requestPickImage)
                                            captureFromUri = true
                                        } else {
                                            AndPermission.defaultSettingDialog(this@ProfileActivity, requestCode).show()
                                            finish()
                                        }
                                    }
                                }

                                override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                                    // The settings dialog appears only when the user has denied
                                    // the permission for good; a plain denial does nothing.
                                    if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(this@ProfileActivity, deniedPermissions)) {
                                        AndPermission.defaultSettingDialog(this@ProfileActivity, 400).show()
                                    }
                                }
                            })
                            .start()
                }
                else -> {
                    dialog.dismiss()
                    // The album result arrives under requestCapture and is resolved to a path by
                    // the handlers below.
                    TakePhotoUtils.openAlbum(this@ProfileActivity, requestCapture)
                    captureFromUri = false
                }
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    // Resolves the picked document URI to a file path, then starts cropping
    private fun handleImageOnKitKat(data: Intent?) {
        // Cleared first, so a path left from an earlier pick is not used when no branch below
        // matches.
        imagePath = null
        imageUri = data!!.data
        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            val docId = DocumentsContract.getDocumentId(imageUri)

            if ("com.android.providers.media.documents" == imageUri.authority) {
                // Media document IDs look like "image:42"; the part after the colon becomes the
                // selection "_id=42".
                val id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1]
                val selection = MediaStore.Images.Media._ID + "=" + id
                imagePath = getDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
            } else if ("com.android.downloads.documents" == imageUri.authority && docId.toLongOrNull() != null) {
                val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId)!!)
                imagePath = getDataColumn(contentUri, null)
            }

        } else if ("content".equals(imageUri.scheme, ignoreCase = true)) {
            imagePath = getDataColumn(imageUri, null)
        } else if ("file".equals(imageUri.scheme, ignoreCase = true)) {
            imagePath = imageUri.path
        }
        // The crop starts even if no path was found, because it reads imageUri and writes
        // cropPath.
        TakePhotoUtils.cropImage(imageUri, this@ProfileActivity, requestPictureCut, cropPath)
    }

    /**
     * Before KitKat the returned URI is queried directly with no document handling.
     */
    private fun handleImageBeforeKitKat(intent: Intent?) {
        imageUri = intent!!.data
        imagePath = getDataColumn(imageUri, null)
        TakePhotoUtils.cropImage(imageUri, this@ProfileActivity, requestPictureCut, cropPath)
    }

    /**
     * Queries every column with the optional selection and reads the DATA column of the first row.
     * It returns null when the cursor is null or empty.
     */
    private fun getDataColumn(uri: Uri, selection: String?): String? {
        var path: String? = null
        val cursor = contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestCapture) {
            // Returning here keeps the handlers below from forcing a null data intent.
            if (resultCode == Activity.RESULT_CANCELED) {
                return
            }
            // Document URIs exist only from KitKat on, so the API level chooses the handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                handleImageOnKitKat(data)
            } else {
                handleImageBeforeKitKat(data)
            }
        } else if (requestCode == requestPickImage) {
            // The camera result carries no useful data, so the URI saved at takePhoto time is
            // cropped. A cancel or any other result does nothing.
            if (resultCode == Activity.RESULT_OK) {
                TakePhotoUtils.cropImage(imageUri, this@ProfileActivity, requestPictureCut, cropPath)
            }
        } else if (requestCode == requestPictureCut && resultCode == Activity.RESULT_OK) {
            // Any exception in the crop, preview or upload setup leaves the avatar unchanged and
            // tells the user.
            try {
                // Neither decoded bitmap is kept. On the camera path openInputStream throws if the
                // URI can't be opened, and imagePath takes the URI's path.
                if (captureFromUri) {
                    contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
                    imagePath = imageUri.path
                } else {
                    BitmapFactory.decodeFile(imagePath)
                }
                // The preview shows imagePath, while the upload below sends cropPath.
                TakePhotoUtils.showImage(avatar, imagePath)

                val progressDialog = ProgressDialog(this)
                progressDialog.show()

                // Requests an upload token for the "userAvatar" scope; the returned string is
                // passed as the token to uploadManager.put.
                RetrofitClient.getInstance().getApi(UserApi::class.java).getUploadToken("userAvatar")
                        .compose(RxSchedulerHelper.io_main())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(object : BaseSubscriber<String>() {
                            override fun onSuccess(result: String) {


                                val uploadManager = UploadManager()
                                // Runs when the Qiniu upload finishes. Only status 200 continues,
                                // reading data.hash from the response JSON and saving it as the
                                // third argument of editUserInfo.
                                val responseListener = UpCompletionHandler { key, info, response ->
                                    if (info != null && info.statusCode == 200) {
                                        val res = response!!.get("data") as JSONObject
                                        val hash = res.get("hash") as String
                                        RetrofitClient.getInstance().getApi(UserApi::class.java).editUserInfo(null, null, hash, null)
                                                .flatMap { response ->
                                                    (response as BaseResponse<ResultEdit>).let {
                                                        // The user is fetched again only if the edit
                                                        // result's id matches this user. Otherwise the
                                                        // dialog closes, a toast is shown and an error ends
                                                        // the chain.
                                                        if (it.data.id == mUser.id) {
                                                            RetrofitClient.getInstance().getApi(UserApi::class.java).getUserInfo(mUser.id.toString())
                                                        } else {
                                                            progressDialog.dismiss()
                                                            ToastUtils.show(this@ProfileActivity, "头像上传失败，请稍后再试")
                                                            Observable.error<BaseResponse<User>>(RuntimeException())
                                                        }
                                                    }
                                                }
                                                .compose(RxSchedulerHelper.io_main())
                                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                                .subscribe(object : BaseSubscriber<User>() {
                                                    // Loads the avatar from the server's URL, not the
                                                    // local file, then caches the fresh user and posts
                                                    // an AVATAR event.
                                                    override fun onSuccess(result: User) {
                                                        progressDialog.dismiss()
                                                        ImageLoaderUtil.getInstance()
                                                                .loadImage(result.avatarUrl, R.drawable.ic_default_header, avatar)
                                                        ObjectCache.getInstance().put(result)
                                                        EventBus.getDefault().post(UpdateUserEvent(result, UpdateUserEvent.Type.AVATAR))
                                                    }

                                                    override fun onFail(msg: String) {
                                                        progressDialog.dismiss()
                                                    }
                                                })
                                    } else {
                                        // Reached when info is null or the status is not 200.
                                        progressDialog.dismiss()
                                        ToastUtils.show(this@ProfileActivity, "头像上传失败，请稍后再试")
                                    }
                                }

                                // Uploads the cropped file with the token from the server; the
                                // completion handler above continues the chain.
                                uploadManager.put(cropPath, null, result, responseListener, null)

                            }

                            override fun onFail(msg: String) {
                                progressDialog.dismiss()
                            }
                        })

            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.show(this, "头像上传失败，请稍后再试")
            }
        }
    }

}
