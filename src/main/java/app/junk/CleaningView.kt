/*
 * Draws the cleaning screen for a running clean and decides when it is over. For SystemJunk it
 * shows a background image, a Lottie animation that steps from START to CLEANING to SUCCESS on
 * timers, and a size that counts down. The clean counts as done when the caller sets progress to
 * 1f in the shared MutableState. Every other category shows only ScanConfirmDialog. In both
 * branches onAction is the only way out of the screen.
 */
package app.junk

import theme.AppColors
import com.ixvilin.util.FileSizeFormatter.formatFileSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.R
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.lottieAnimForeverFromAsset
import com.ixvilin.widget.lottieAnimOnceFromAsset
import kotlinx.coroutines.delay

/**
 * Shows cleaning progress and calls onAction when the clean is finished.
 */
@Composable
fun CleaningView(
    cleaningState: MutableState<CleaningState>,
    onAction: () -> Unit,
) {
    // The category is read on every recomposition, so a state change that switches it swaps the
    // whole screen, and the values remembered in the branch that is left are discarded.
    if (cleaningState.value.category == CleanCategory.SystemJunk) {
        // Captured here because the drawBehind lambda runs in a DrawScope outside composition and
        // cannot read LocalContext itself.
        val context = LocalContext.current

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = AppColors.background)
                .drawBehind {
                    // Draws the bitmap at its own pixel size from the top-left corner, behind the
                    // column's children; it is not scaled to fill the column.
                    drawImage(
                        ImageBitmap.imageResource(
                            res = context.resources,
                            id = R.drawable.lottie_ant_cleaning_bg
                        )
                    )
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Remembered at first composition, so it marks when this screen appeared and sets the
            // two-second minimum below.
            val chronometerStartTime = remember { System.currentTimeMillis() }
            // Kept in remembered state so that the timer coroutines below can change the animation
            // and cause a recomposition.
            val taskPhase: MutableState<CleaningPhase> =
                remember { mutableStateOf(CleaningPhase.START) }

            // Shows the START animation for 150 ms before switching to the looping CLEANING one.
            LaunchedEffect(Unit) {
                delay(150L)
                taskPhase.value = CleaningPhase.CLEANING
            }
            if (cleaningState.value.progress == 1f) {
                // Runs once when progress first reaches 1f, and is cancelled if progress drops
                // below 1f again. If 2000 ms have already passed, the delay is zero or negative
                // and returns at once. For example, finishing at 500 ms waits 1500 ms, then
                // SUCCESS plays for 2160 ms before onAction.
                LaunchedEffect(Unit) {
                    // keep the cleaning animation on screen for at least two seconds
                    delay(
                        2000 - (System.currentTimeMillis() - chronometerStartTime)
                    )
                    taskPhase.value = CleaningPhase.SUCCESS
                    delay(2160L)
                    // If the screen leaves composition during either delay, the effect is
                    // cancelled and onAction is never called.
                    onAction()
                }
            }
            // Starts false so the first target is the full size. Flipping it to true after
            // composition makes the number count down to 0 over 2000 ms, after a 149 ms wait.
            val countingDown = remember { mutableStateOf(false) }
            // Once countingDown is true the target is 0, whatever size later states report, so the
            // number shows only the size at first composition falling away. For example, a size of
            // 5000 animates from 5000 to 0 between 149 ms and 2149 ms.
            val size by animateFloatAsState(
                if (countingDown.value) 0f else cleaningState.value.size.toFloat(),
                animationSpec = tween(2000, 149)
            )
            // Runs after the first composition, so the full size is already the recorded start
            // value; starting with true would set the initial value to 0, leaving nothing to
            // count.
            LaunchedEffect(Unit) {
                countingDown.value = true
            }
            // weight with fill set to false lets the animation take the leftover height without
            // being forced to fill it, which leaves room for the size text below.
            Box(
                Modifier.weight(1f, false)
            ) {
                // Phases other than these three show no animation.
                when (taskPhase.value) {
                    // START and CLEANING are laid out the same way and both loop; when the phase
                    // changes, only the asset is swapped.
                    CleaningPhase.START ->
                        lottieAnimForeverFromAsset(
                            Modifier
                                .fillMaxWidth()
                                .align(Alignment.Center), asset = taskPhase.value.asset
                        )

                    CleaningPhase.CLEANING ->
                        lottieAnimForeverFromAsset(
                            Modifier
                                .fillMaxWidth()
                                .align(Alignment.Center), asset = taskPhase.value.asset
                        )

                    // onAction fires 2160 ms after this phase is set, whatever the length of the
                    // asset itself.
                    CleaningPhase.SUCCESS ->
                        lottieAnimOnceFromAsset(
                            Modifier
                                .fillMaxWidth()
                                .align(Alignment.Center), asset = taskPhase.value.asset
                        )

                    else -> Unit
                }
            }
            if (cleaningState.value.category != CleanCategory.EmptyFolderJunk) {
                // Shows the animated size as a file size, counting down toward zero.
                Text(
                    text = size.formatFileSize(),
                    modifier = Modifier
                        .padding(bottom = 56.dp)
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    style = TextStyle(
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
            } else {
                Text(
                    text = cleaningState.value.size.toString(),
                    modifier = Modifier
                        .padding(bottom = 56.dp)
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    style = TextStyle(
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    } else {
        // Takes no arguments, so nothing here sets its content or closes it; it stays for as long
        // as this branch is composed.
        ScanConfirmDialog()
        // Other categories show only the dialog and call onAction once, as soon as progress is 1f,
        // with no minimum time or success animation.
        if (cleaningState.value.progress == 1f) {
            LaunchedEffect(Unit) {
                // If progress drops below 1f, the effect is removed; a later return to 1f launches
                // it again and calls onAction a second time.
                onAction()
            }
        }
    }
}
