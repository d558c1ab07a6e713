// Stand-in for esafirm android-image-picker's camera-only settings (not served); see ImagePicker.kt.
package com.esafirm.imagepicker.features.cameraonly

class CameraOnlyConfig
