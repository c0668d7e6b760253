/*
 * Exposes the picked image path and the cropped image path as read-only LiveData, with the setters
 * as the only way to change them.
 */
package com.navercorp.android.selective.ui.setting.profileedit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ProfileImagePathViewModel : ViewModel() {
  private val _imagePath = MutableLiveData<String>()
  private val _croppedImagePath = MutableLiveData<String>()

  val imagePath: LiveData<String> get() = _imagePath
  val croppedImagePath: LiveData<String> get() = _croppedImagePath

  fun setImagePath(path: String) {
    // Assigning value must happen on the main thread and notifies active observers at once.
    _imagePath.value = path
  }

  fun setCroppedImagePath(path: String) {
    _croppedImagePath.value = path
  }
}
