/*
 * A full-screen progress page shown while images compress. It reads the view model's preview
 * progress and animates towards each new value.
 */
package preview

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.ixvilin.R
import com.ixvilin.ui.imageCompress.FcImageCompressViewModel
import com.ixvilin.widget.appBar
import com.ixvilin.widget.scanAnimation
import theme.AppColors

/** The compression under way: how far it is. Back is held until it is done. */
@Composable
fun compressingPage(viewModel: FcImageCompressViewModel) {
    // The empty handler consumes back presses, so the user cannot leave mid-compression. The app
    // bar hides its back button to match.
    BackHandler { }
    Column(Modifier.fillMaxSize().background(AppColors.backgroundColor())) {
        appBar(stringResource(R.string.photo_compression), showBack = false)
        // animateIntAsState eases each progress jump over 800 ms, so the shown number counts up
        // instead of jumping.
        scanAnimation(
            modifier = Modifier.fillMaxSize(),
            progress = animateIntAsState(viewModel.previewState.progress, tween(800), label = "").value,
            tips = stringResource(R.string.optimizing_images_),
        )
    }
}
