/*
 * Drives the camera torch from a Compose page. A CameraManager and the id of the first camera with
 * a flash are picked once per composition. A torch callback keeps the `on` state in step with the
 * real torch, and the lamp tap asks the manager to switch it. The same effect unregisters the
 * callback and turns the torch off when the page leaves composition. setTorch must only be called
 * with an id from torchCamera.
 */
package com.ixvilin.ui.flashLight

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.R
import com.ixvilin.widget.appBar
import theme.AppColors

/**
 * The flashlight (flash_light): a tap on the lamp turns the camera's torch on or off; leaving the
 * page turns it off. Without a camera flash the page says so.
 */
@Composable
fun FlashLightPage() {
    val context = LocalContext.current
    // Remembered, so every recomposition and the dispose block use the same manager instance.
    val manager = remember { context.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
    // Chosen once without keys; a null here disables the lamp tap and selects the "unavailable"
    // text.
    val cameraId = remember { torchCamera(manager) }
    // Starts false; registering the torch callback reports the current torch state, so a torch
    // that is already lit is picked up.
    var on by remember { mutableStateOf(false) }
    // Keyed on the remembered id, so the effect runs once while the page stays composed.
    DisposableEffect(cameraId) {
        // Follows the torch when something else switches it too.
        val callback = object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(id: String, enabled: Boolean) {
                // Torch changes on other cameras are ignored.
                if (id == cameraId) on = enabled
            }
        }
        // A main-looper handler delivers the callback on the main thread, where the Compose state
        // is written.
        manager.registerTorchCallback(callback, Handler(Looper.getMainLooper()))
        onDispose {
            manager.unregisterTorchCallback(callback)
            // The torch is only switched off if this page still sees it as on; the callback is
            // already unregistered by then.
            if (cameraId != null && on) setTorch(manager, cameraId, false)
        }
    }
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        appBar(title = stringResource(R.string.flashlight), showAction = false)
        Column(
            Modifier.fillMaxWidth().padding(top = 60.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Image(
                painterResource(if (on) R.drawable.img_flash_light_on else R.drawable.img_flash_light_off),
                contentDescription = stringResource(R.string.flashlight),
                modifier = Modifier.size(200.dp).clickable(enabled = cameraId != null) {
                    // `on` flips only when setTorch reports success, so a failed request leaves
                    // the picture and text unchanged. The click is enabled only when cameraId is
                    // non-null, so `!!` is only reached with an id.
                    val target = !on
                    if (setTorch(manager, cameraId!!, target)) on = target
                },
            )
            Text(
                stringResource(
                    when {
                        // Checked first, so a page without a flash never shows the on/off text.
                        cameraId == null -> R.string.flashlight_unavailable
                        on -> R.string.flashlight_on
                        else -> R.string.flashlight_off
                    }
                ),
                style = TextStyle(color = AppColors.textPrimary(), fontSize = 18.sp),
            )
        }
    }
}

/** The camera with a flash unit, null when there is none. */
private fun torchCamera(manager: CameraManager): String? = try {
    // An empty id list, or no camera reporting FLASH_INFO_AVAILABLE as true, gives null; a missing
    // value counts as no flash because it is compared with `== true`.
    manager.cameraIdList.firstOrNull {
        manager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
    }
} catch (e: CameraAccessException) {
    // A camera access failure is treated the same as having no flash.
    null
}

/**
 * Returns whether the torch request was accepted; a CameraAccessException becomes false, and
 * nothing else is caught.
 */
private fun setTorch(manager: CameraManager, cameraId: String, enabled: Boolean): Boolean = try {
    manager.setTorchMode(cameraId, enabled)
    true
} catch (e: CameraAccessException) {
    false
}
