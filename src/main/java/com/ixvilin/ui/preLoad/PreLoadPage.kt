/*
 * Shows the preload screen with an animated progress bar while one full-screen ad is loaded and
 * shown, and then ends the session. Ads are unpaused while the page is composed and paused again
 * on dispose. A single launched effect runs the whole flow once: skip check, load, give up when
 * there is no ad id, no activity or a finished animation, pad to 1.5 s, show, report. The progress
 * bar and the ad's close callback both send AnimFinished to the shared view model, and the flow
 * reads its isAnimFinish after the load.
 */
package com.ixvilin.ui.preLoad

import adskip.AdSkipChecker
import analytics.EventRecord
import analytics.EventTracker
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cef.bhl.ad.publish.AdManager
import com.ixvilin.R
import com.ixvilin.main.App
import com.ixvilin.main.MainActivity
import com.ixvilin.widget.fillMaxHeightFraction
import kotlinx.coroutines.delay
import session.Session
import theme.AppColors
import util.check

@Composable
fun PreLoadPage(model: FcPreLoadingViewModel = viewModel()) {
    //Handle Ad init
    val context = LocalContext.current
    // Ads may show only while this page is composed; the dispose block below pauses them again
    // when it leaves.
    LaunchedEffect(Unit) {
        //允许显示广告
        App.adController.setAdPaused(false)
    }

    // Keyed on Unit, so the pause runs once, when the page leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            //禁止显示广告
            App.adController.setAdPaused(true)
        }
    }


    // Keyed on Unit, so the flow runs once per entry into the composition and is cancelled if the
    // page leaves while it is suspended.
    LaunchedEffect(Unit) {
        // When the skip check holds, the session ends at once and no preload event is tracked.
        if (AdSkipChecker().shouldSkip()) {
            Session.finish()
            return@LaunchedEffect
        }
        // This is the wall-clock start for every duration reported below.
        val startTime = System.currentTimeMillis()

        EventTracker.track(
            EventRecord.AdEvents.PRELOAD,
            "act" to "start"
        )

        //开始广告预加载
        val adId = AdManager.loadOpenAdWithCoroutine()
        // Read only after the load returns, so an activity lost during the load is caught by the
        // check below.
        val activity = MainActivity.instance

        // A missing ad id and a lost activity are both reported as "not_in_preload" and end the
        // session without showing anything.
        if (adId.isNullOrEmpty() || activity == null) {
            //activity 丢失了，则单方面消失，不拖泥带水
            EventTracker.track(
                EventRecord.AdEvents.PRELOAD,
                "act" to "fail",
                "reason" to "not_in_preload",
                "duration" to ((System.currentTimeMillis() - startTime) / 1000f).toString()
            )
            // Returning here means neither the delay nor the show runs in this case.
            Session.finish()
            return@LaunchedEffect
        }
        // Checked only after the load returns, so if the model reports the animation finished, a
        // slow load ends the session without showing the ad.
        if (model.isAnimFinish) {
            // Durations are elapsed seconds as a float string; for example, 2300 ms gives "2.3".
            EventTracker.track(
                EventRecord.AdEvents.PRELOAD,
                "act" to "fail",
                "reason" to "not_in_preload",
                "duration" to ((System.currentTimeMillis() - startTime) / 1000f).toString()
            )
            Session.finish()
            return@LaunchedEffect
        }

        //广告加载成功，开始显示广告
        val timeCost = System.currentTimeMillis() - startTime
        // Taken before the padding delay, so the reported duration is load time only and never
        // includes the wait up to 1.5 s.
        val timeCostStr = (timeCost / 1000f).toString()
        //预加载时间不能小于1.5秒
        val minTime = 1500L
        // Keeps the preload screen up for at least 1.5 s; an ad loaded in 400 ms waits another
        // 1100 ms before it is shown.
        if (timeCost < minTime) {
            delay(minTime - timeCost)
        }

        //显示广告
        val adResult = AdManager.showFullScreenAd(
            adId,
            activity
        ) { model.dispatchAction(PreLoadAction.AnimFinished) }
        // The result of adResult.check() alone decides between the suc and show_fail events.
        if (adResult.check()) {
            EventTracker.track(
                EventRecord.AdEvents.PRELOAD,
                "act" to "suc",
                "duration" to timeCostStr
            )
        } else {
            EventTracker.track(
                EventRecord.AdEvents.PRELOAD,
                "act" to "fail",
                "reason" to "show_fail",
                "duration" to timeCostStr
            )
        }
        // Every path through this effect ends the session, whether or not the ad was shown.
        Session.finish()
    }
    // The background bitmap is loaded from resources each time the draw lambda runs and is drawn
    // unscaled at the top-left, over the page colour.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.pageBackground)
            .drawBehind {
                drawImage(
                    image = ImageBitmap.imageResource(
                        context.resources,
                        R.drawable.cleanupbg
                    )
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The two weighted spacers split the free height equally, which centres the icon and title
        // between the top and the progress bar.
        Spacer(Modifier.weight(1f))
        Image(
            painter = painterResource(id = R.drawable.home_tab_phone_cleanup_default),
            contentDescription = null,
            modifier = Modifier
                .requiredSize(120.dp)
                .align(Alignment.CenterHorizontally)
        )

        Image(
            painter = painterResource(id = R.drawable.ic_title),
            contentDescription = null,
            modifier = Modifier
                .width(160.dp)
                .align(Alignment.CenterHorizontally)
        )

        Spacer(Modifier.weight(1f))

        // It shares this model, so the animation's finish is what the flow above sees through
        // isAnimFinish.
        AnimProgressBar(model)

        Box(
            Modifier.fillMaxWidth()
        ) {
            // 0xD9 in the alpha byte is 217/255, so the text is white at about 85% opacity.
            Text(
                text = stringResource(R.string.PreLoadPage_string_1),
                modifier = Modifier
                    .align(Alignment.Center),
                color = Color(0xD9FFFFFF),
                fontSize = 12.sp,

                )
        }

        Spacer(Modifier.height(70.dp))
    }

}

/**
 * Draws an 8 dp track and a fill that grows over viewModel.duration milliseconds, with the
 * progress_bar image at the fill's right end.
 */
@Composable
fun AnimProgressBar(viewModel: FcPreLoadingViewModel) {
    val configuration = LocalConfiguration.current
    // Read from the current configuration, so a new screen width gives a new target that the
    // animation then moves toward.
    val screenWidth = configuration.screenWidthDp
    // Example: a 360 dp wide screen gives 360 - 45 - 90 = 225 dp of animated travel.
    var maxWidth = screenWidth - 45 - 90
    var animStarted by remember { mutableStateOf(false) }
    // The tween runs only once the target moves off 0; on completion it dispatches the same AnimFinished
    // action as the ad's close callback.
    val animWidth = animateDpAsState(
        targetValue = if (animStarted)  (maxWidth).dp else  (0).dp,
        animationSpec = tween(viewModel.duration),
        label = "",
        finishedListener = { viewModel.dispatchAction(PreLoadAction.AnimFinished) }
    )

    // Flipped after the first composition so the target changes from 0 and the tween actually
    // runs; starting true would skip the animation.
    LaunchedEffect(Unit) {
        animStarted = true
    }
    // Example on a 360 dp screen: the track is 270 dp wide and centred, running from 45 to 315 dp,
    // and the 4 dp end padding leaves it painted up to 311 dp.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        //最长宽度进度条
        Spacer(
            modifier = Modifier
                .height(8.dp)
                .width((45 + maxWidth).dp)
                .padding(end = 4.dp)
                .background(
                    color = Color(0x1AFFFFFF),
                    shape = RoundedCornerShape(4.dp)
                )
                .align(Alignment.Center)
        )
        // The padding comes before the width, so the fill starts at 45 dp, where the track starts,
        // and is 45 + animated dp wide. At the full 225 dp on a 360 dp screen it ends at 315 dp,
        // matching the track.
        Box(modifier = Modifier
            .padding(start = 45.dp)
            .align(Alignment.CenterStart)
            .height(IntrinsicSize.Min)
            .width((45 + animWidth.value.value).dp)) {
            Spacer(
                modifier = Modifier
                    .height(8.dp)
                    .fillMaxWidth()
                    .padding(end = 4.dp)
                    .background(
                        color = Color(0xFF7F92FC),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .align(Alignment.CenterStart)
            )
            // Aligned CenterEnd, so the image sits at the fill's right edge and moves with it.
            Image(
                painter = painterResource(id = R.drawable.progress_bar),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeightFraction()
            )
        }
    }
}
