/*
 * Builds the clean-result screen and the header views its category content can show.
 * FcClearResultView sends a single Init with all its arguments to the view model, refreshes the
 * feature cards once, and shows a rate dialog while showRate is set. It then lays out a toolbar
 * over a list whose first item is the category header and whose remaining items are the cards. The
 * headers read the view model's viewState for the message, icon, success flag and ad. Each header
 * ends with AdItem, which draws the native ad at full size, inside a compact card, or not at all
 * when there is no ad.
 */
package com.ixvilin.ui.result

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import nativead.NativeAdView
import notification.NotificationPrefs
import theme.AppColors
import state.FontStyleMode
import com.ixvilin.R
import com.ixvilin.widget.appBar
import com.ixvilin.widget.ScanConfirmDialog

/**
 * The result values reach the view model only through Init; from is also passed straight to every
 * list item.
 */
@Composable
fun FcClearResultView(
    isCompleted: Boolean,
    needRate: Boolean,
    clearSize: Float,
    title: String? = null,
    subtitle: String? = null,
    from: String = "",
    font: FontStyleMode = FontStyleMode.Normal,
    viewModel: FcClearResultViewModel = viewModel(),
) {
    // Back handling is registered but disabled
    BackHandler(enabled = false) { viewModel.dispatchAction(ResultAction.Back) }

    // Keyed only on isCompleted. A change to any other parameter alone does not send
    // a new Init, because the effect keeps the values it captured when it last started.
    LaunchedEffect(isCompleted) {
        viewModel.dispatchAction(ResultAction.Init(
            isCompleted = isCompleted,
            needRate = needRate,
            clearSize = clearSize,
            title = title,
            subtitle = subtitle,
            from = from,
        ))
    }

    // The dialog is composed only while showRate is true. Its dismiss callback passes the answer
    // on as a RateAnswer action.
    if (viewModel.showRate.value) {
        // Both labels come from the rate dialog's title and content strings.
        val positiveText = stringResource(R.string.rate_us_dialog_title)
        val negativeText = stringResource(R.string.rate_us_dialog_content)
        // The dialog stays composed until showRate turns false; dispatching RateAnswer does not
        // remove it by itself.
        ScanConfirmDialog(
            positiveText = positiveText,
            negativeText = negativeText,
            onDismiss = { accepted -> viewModel.dispatchAction(ResultAction.RateAnswer(accepted)) },
        )
    }

    // Keyed on the view model, so the card items refresh once per view model instance, not on
    // every recomposition.
    LaunchedEffect(viewModel) { viewModel.refreshCardItems() }

    // Read here during composition, because LocalContext cannot be read inside the draw lambda.
    val context = LocalContext.current
    // contentAlignment TopStart puts the column at the top-left, where the background bitmap is
    // also drawn.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background())
            .drawBehind {
                // The bitmap is loaded inside the draw lambda, so it is fetched on every draw
                // pass. It is drawn at its own pixel size from the top-left corner and is not
                // scaled to the box.
                val imageBitmap = ImageBitmap.imageResource(context.resources, R.drawable.img_result_bg)
                drawImage(imageBitmap)
            },
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null subtitle falls back to the default result title.
            val titleText = viewModel.viewState.value.getSubtitle() ?: stringResource(R.string.ach_result_activity_title)
            // The toolbar back arrow sends Back, the same action the disabled BackHandler would
            // send. The system back gesture is left to the default handling.
            appBar(
                title = titleText,
                showBack = true,
                onBack = { viewModel.dispatchAction(ResultAction.Back) },
                showDivider = false,
            )

            // The 48 dp bottom padding is added after the last item, inside the scrolled content.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 48.dp),
            ) {
                // The category content is always the first list item, followed by one row per home
                // card item. Both receive the same from value.
                item { ResultCategoryContent(font, viewModel, from) }
                // The rows have no key, so they are identified by their position in homeCardItems.
                items(viewModel.homeCardItems) { cardItem -> ResultCardItem(cardItem, from) }
            }
        }
    }
}

@Composable
fun AntiVirusNoRiskHeaderView(viewModel: FcClearResultViewModel) {
    // This header has a fixed risk title. AntiVirusSuccessHeaderView differs only in taking its
    // text from the view state message.
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(30.dp))
        Image(
            painterResource(id = R.drawable.png_antiviral),
            contentDescription = null,
            modifier = Modifier.size(54.dp),
        )

        // The width is fixed at 251 dp and the text is centred, so a long title wraps inside that
        // width.
        Text(
            text = stringResource(R.string.fast_clean_result_title_risk),
            modifier = Modifier
                .width(251.dp)
                .padding(top = 10.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            ),
        )

        Spacer(modifier = Modifier.height(40.dp))
        AdItem(viewModel)

    }
}

/**
 * Same layout as AntiVirusNoRiskHeaderView; the message is read from viewState again on each
 * recomposition.
 */
@Composable
fun AntiVirusSuccessHeaderView(viewModel: FcClearResultViewModel) {
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(30.dp))
        Image(
            painterResource(id = R.drawable.png_antiviral),
            contentDescription = null,
            modifier = Modifier.size(54.dp),
        )

        // getMessage() takes the place of the fixed risk string used by the no-risk header.
        Text(
            text = viewModel.viewState.value.getMessage(),
            modifier = Modifier
                .width(251.dp)
                .padding(top = 10.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            ),
        )

        Spacer(modifier = Modifier.height(40.dp))
        AdItem(viewModel)
    }
}

/**
 * Reads the view state once into vs. getAd decides whether anything is drawn, isAdCompact picks
 * the layout, and both layouts send CloseAd when closed.
 */
@Composable
private fun AdItem(viewModel: FcClearResultViewModel) {
    val vs = viewModel.viewState.value
    val ad = vs.getAd()

    // With no ad, AdItem draws nothing, so the header ends with its bottom spacer.
    if (ad != null) {
        // In the full layout, the ad view goes straight into the caller's column, with no size set
        // here.
        if (!vs.isAdCompact()) {
            // The layout resource comes from the view state, so the compact and full cases can use
            // different ad layouts.
            NativeAdView(
                ad = ad,
                layoutRes = vs.getAdLayoutRes(),
                isRewardEnabled = NotificationPrefs.instance.isRewardEnabled(),
                onCloseClick = { viewModel.dispatchAction(ResultAction.CloseAd) },
            )
        } else {
            // Compact ad: the ad is shown inside a translucent card instead
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(11.dp),
                backgroundColor = Color.White.copy(alpha = 0.1f),
                elevation = 0.dp,
            ) {
                // This reads the layout resource through viewState again. It is the same source as
                // vs above.
                NativeAdView(
                    ad = ad,
                    layoutRes = viewModel.viewState.value.getAdLayoutRes(),
                    isRewardEnabled = NotificationPrefs.instance.isRewardEnabled(),
                    onCloseClick = { viewModel.dispatchAction(ResultAction.CloseAd) },
                )
            }
        }

    }
}

/**
 * Wi-Fi result header: an icon with the optimizing title, one line per step of the message, and
 * then the ad.
 */
@Composable
fun WifiResultHeaderView(viewModel: FcClearResultViewModel) {
    // This column is start-aligned, unlike the centred anti-virus headers.
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Spacer(modifier = Modifier.height(30.dp))
        // The start padding is 16dp + 13dp = 29dp, the same start inset the no-risk Wi-Fi header
        // uses.
        Row(modifier = Modifier.fillMaxWidth().padding(start = 16.dp + 13.dp, end = 16.dp, bottom = 0.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(id = R.drawable.img_result_wifi_icon), "", modifier = Modifier.size(54.dp))
            // weight(1f) gives the title the rest of the row, so it wraps before the 16 dp end
            // padding.
            Text(stringResource(R.string.status_optimizing_text), modifier = Modifier.weight(1f).padding(start = 13.dp), style = TextStyle(color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold))
        }
        Spacer(modifier = Modifier.height(10.dp))
        // The message holds several lines separated by "||"
        for (step in viewModel.viewState.value.getMessage().split("||")) {
            // Example: "a||b||c" gives three lines; a message without "||" gives one line, and an
            // empty message gives one empty line.
            Text(step, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), style = TextStyle(color = Color.White.copy(alpha = 0.45f), fontSize = 16.sp))
        }
        // 16 dp separates the last step line from the ad.
        Spacer(modifier = Modifier.height(16.dp))
        AdItem(viewModel)
    }
}

@Composable
fun WifiNoRiskHeaderView(viewModel: FcClearResultViewModel) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // This column does not fill the size, unlike the other headers, so it only takes the
        // height of its row plus the ad.
        Row(modifier = Modifier.fillMaxWidth().padding(start = 29.dp, top = 16.dp + 12.dp, bottom = 16.dp + 13.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // An end padding of 16 + 2 = 18 dp separates the icon from the title.
            Image(painterResource(id = R.drawable.img_result_wifi_safe_icon), null, modifier = Modifier
                .padding(end = 16.dp + 2.dp)
                .size(54.dp))
            Text(stringResource(R.string.result_wifi_safe_title), style = TextStyle(color = AppColors.textPrimary(), fontSize = 18.sp, fontWeight = FontWeight.Bold))
        }
        AdItem(viewModel)
    }
}

/**
 * Clean-result header: an optional icon, then a success title with the message, or the message
 * alone, and then the ad.
 */
@Composable
fun CleanResultHeaderView(viewModel: FcClearResultViewModel, isScene: Boolean) {

    // vs is read once for the icon and the success flag; the message is read again from viewState
    // below.
    val vs = viewModel.viewState.value

    // Of these headers, only this one adds status bar padding before its 30dp top spacer.
    Column(modifier = Modifier
        .fillMaxSize()
        .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // These 30 dp come below the status bar inset that the column adds.
        Spacer(modifier = Modifier.height(30.dp))

        // A resource id of 0 means no icon. The image is skipped, but the 10dp spacer below it
        // stays.
        if (vs.getIconRes() != 0) {
            Image(
                painter = painterResource(id = vs.getIconRes()),
                contentDescription = "",
                modifier = Modifier
                    .width(54.dp)
                    .height(54.dp)
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        // isSuccess chooses between a title-plus-message layout and a single centred message.
        if (vs.isSuccess()) {
            // isScene picks which success title string is shown above the message.
            val titleResId = if (isScene) R.string.fast_clean_result_title_safe_nums else R.string.fast_clean_result_title_safe
            // W500 is a lighter weight than the Bold used by the other headers' titles.
            Text(stringResource(titleResId), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.W500)
            Spacer(modifier = Modifier.height(8.dp))
            // 0xA6 in the alpha byte is 166/255, so this is white at about 65% opacity.
            Text(viewModel.viewState.value.getMessage(), color = Color(0xA6FFFFFF), fontSize = 14.sp)
        } else {
            // The failure message is centred with 44 dp side padding and a line height of 1.5
            // times its 17 sp size, about 25.5 sp.
            Text(viewModel.viewState.value.getMessage(), modifier = Modifier.padding(horizontal = 44.dp),color = Color.White, fontSize = 17.sp, textAlign = TextAlign.Center, lineHeight = 1.5.em)
        }

        // 32 dp separates the text from the ad, more than the other headers leave.
        Spacer(modifier = Modifier.height(32.dp))
        AdItem(viewModel)
    }
}
