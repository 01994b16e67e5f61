/*
 * An activity that exists only to show a full-screen Compose dialog: a white sheet anchored to the
 * bottom holding a title, a tips message and an animation from the asset "permission_guide.json".
 * A single `visible` flag gates the dialog, and every way of closing it clears that flag and
 * finishes the activity, so the activity ends with the dialog. Alongside the UI, onCreate records
 * an impression event on the IO dispatcher, separately from composition.
 */
package com.ixvilin.main

import analytics.EventRecord
import analytics.EventTracker
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.lifecycleScope
import com.ixvilin.R
import com.ixvilin.widget.lottieAnimForeverFromAsset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContent, so whatever it applies to the window is in place before the
        // first frame is composed.
        WindowHelper.instance.setup(this)

        setContent {
            AppTheme.ThemedContent {
                // remember keeps the flag across recompositions; onCreate runs again when the
                // activity is recreated, which sets it back to true.
                var visible by remember { mutableStateOf(true) }

                if (visible) {
                    // Turning off usePlatformDefaultWidth lets the dialog window span the full
                    // screen width, so fillMaxSize below covers the whole window. Turning off
                    // decorFitsSystemWindows lets the content draw behind the system bars.
                    Dialog(
                        onDismissRequest = {
                            visible = false
                            finish()
                        },
                        properties = DialogProperties(
                            usePlatformDefaultWidth = false,
                            decorFitsSystemWindows = false,
                        ),
                    ) {
                        // A full-size Box is the tap target for dismissing: a tap anywhere within
                        // it clears `visible` and finishes the activity, the same as
                        // onDismissRequest.
                        Box(
                            Modifier
                                .fillMaxSize()
                                .pointerInput(Unit) {
                                    // Clearing the flag removes the dialog from composition on the
                                    // next frame, while finish() closes the activity
                                    // asynchronously, so the sheet does not linger while the
                                    // activity finishes.
                                    detectTapGestures {
                                        visible = false
                                        finish()
                                    }
                                },
                        ) {
                            // Only the top corners are rounded (10dp) because the bottom edge sits
                            // flush with the screen. The 24dp top padding plus the title's own
                            // 16dp puts 40dp above the title.
                            Column(
                                Modifier
                                    .align(Alignment.BottomCenter)
                                    .fillMaxWidth()
                                    .background(
                                        color = Color.White,
                                        shape = RoundedCornerShape(
                                            topStart = 10.dp, topEnd = 10.dp,
                                            bottomStart = 0.dp, bottomEnd = 0.dp
                                        ),
                                    )
                                    .padding(top = 24.dp),
                                Arrangement.Top, Alignment.Start
                            ) {
                                Text(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 16.dp)
                                        .padding(horizontal = 18.dp),
                                    text = getString(R.string.tips),
                                    textAlign = TextAlign.Center,
                                    style = TextStyle(
                                        color = MaterialTheme.colors.onBackground,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                )
                                // The body text uses the theme's body1 style with colour, size and
                                // alignment overridden: black at 65% alpha and 16sp.
                                Text(
                                    modifier = Modifier.padding(horizontal = 18.dp),
                                    text = getString(R.string.scanning_mobile_phone_tips),
                                    style = MaterialTheme.typography.body1.copy(
                                        color = Color.Black.copy(alpha = 0.65f),
                                        fontSize = 16.sp,
                                        textAlign = TextAlign.Center,
                                    )
                                )
                                Box(modifier = Modifier.fillMaxWidth()) {
                                    // The animation row has a fixed height of 126dp and fills the
                                    // sheet's width.
                                    lottieAnimForeverFromAsset(
                                        Modifier
                                            .fillMaxWidth().height(126.dp),
                                        "permission_guide.json",
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // The event is recorded once per onCreate, including after recreation. Dispatchers.IO
        // keeps the tracking call off the main thread, and lifecycleScope ties the coroutine to
        // this activity's lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            EventTracker.track(
                EventRecord.SettingGuide.IMP,
                "act" to "setting_guide_imp",
                "type" to "all_file",
            )
        }
    }
}
