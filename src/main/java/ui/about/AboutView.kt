/*
 * Builds the About screen with Compose. AboutView stacks an app bar, the AppInfoHeader block and
 * two RowItem entries over a background colour and image. Clicks on the rows go only to the view
 * model's openServiceWebPage and openPrivacyWebPage, so what each click opens is decided there.
 * AppInfoHeader shows the logo, an about image and fixed version text, plus a version-code line
 * when AppContext allows it.
 */
package ui.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.appBar
import theme.AppColors
import app.AppContext

/**
 * The model defaults to viewModel(), which looks up the instance scoped to the nearest
 * ViewModelStoreOwner, so callers may pass their own instead.
 */
@Composable
fun AboutView(model: FcAboutViewModel = viewModel()) {
    // The context is read here, during composition, because the drawBehind lambda runs in draw
    // scope, where LocalContext cannot be read.
    val context = LocalContext.current
    // Both background and drawBehind paint behind the children, and background comes first, so the
    // bg image is drawn over the colour. The image is drawn at the origin at its pixel size, with
    // no scaling.
    Column(
        modifier = Modifier
            .background(AppColors.background())
            .drawBehind {
                // 绘制背景图
                drawImage(ImageBitmap.imageResource(context.resources, R.drawable.bg))
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The back button is shown and no action is shown; the title is white, 18sp and
        // start-aligned, to read against the dark background.
        appBar(
            title = stringResource(R.string.about_title),
            showBack = true,
            titleStyle = TextStyle(
                color = Color.White,
                fontSize = 18.sp,
                textAlign = TextAlign.Start
            ),
            showAction = false
        )
        AppInfoHeader()
        // A 30dp gap separates the header from the first row; the gap between the two rows is
        // 12dp.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(30.dp))

        // The lambdas only forward the tap to the model; RowItem knows nothing about what the row
        // opens.
        RowItem(stringResource(R.string.service_terms)) { model.openServiceWebPage() }
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(12.dp))
        RowItem(stringResource(R.string.privacy_policy)) { model.openPrivacyWebPage() }
    }
}

@Composable
fun AppInfoHeader() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 25.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.app_logo),
            contentDescription = null,
            modifier = Modifier
                .requiredSize(96.dp)
                .align(Alignment.CenterHorizontally)
        )
        Image(
            painterResource(R.drawable.app_about),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 8.dp)
                .width(130.dp)
                .align(Alignment.CenterHorizontally)
        )
        // The version name is a literal string here and is not read from the build.
        Text(
            text = "version 1.5.0",
            modifier = Modifier.padding(top = 5.dp), // top 5
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = Color.White.copy(alpha = 0.45f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
            )
        )
        // version code
        if (AppContext.showVersionCode()) {
            // This line exists only while AppContext.showVersionCode() returns true, which is
            // checked each time the header recomposes. It has no top padding, so it sits right
            // under the version name.
            Text(
                text = "version code 10500004",
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = Color.White.copy(alpha = 0.45f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.Default,
                )
            )
        }
    }
}

/**
 * Makes a 56dp tall tappable row with a title on the left and a chevron on the right.
 */
@Composable
fun RowItem(title: String, onClick: () -> Unit) {
    // Modifier order matters. The first 16dp padding comes before the clip and background, so it
    // acts as an outer margin. The clip comes before clickable, so the ripple stays inside the
    // rounded corners. The last 14dp padding insets the content. On a 360dp screen the card is
    // 328dp wide and the title starts 30dp from the edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp)  // margin 左右各 16dp
            .clip(RoundedCornerShape(8.dp)) // 圆角
            .clickable { onClick() }
            .background(color = Color(0x0AFFFFFF), shape = RoundedCornerShape(8.dp))  // 背景色和圆角
            .padding(horizontal = 14.dp),   // padding 左右各 14dp
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title takes only the width of its text, so its left edge follows the 14dp inset.
        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
            )
        )
        // navigation
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The enclosing Box fills the width left after the title, and CenterEnd pins the
            // chevron to the right edge. The chevron uses the same 45% white as the version text.
            Image(
                painter = painterResource(id = R.drawable.baseline_chevron_right_24),
                contentDescription = null,
                modifier = Modifier,
                colorFilter = ColorFilter.tint(Color.White.copy(alpha = 0.45f))
            )
        }
    }
}
