/*
 * Draws the small status line under a chat message: a tinted status icon beside a caption, laid
 * out differently for inbound and outbound positions and animated in several ways. MessageReceipt
 * hands everything to MessageReceiptContent, which picks the icon and vertical alignment from the
 * position and drives one Boolean transition for visibility. From that transition it derives a
 * vertical slide and a text fade. While the slide is close enough to its resting place the row is
 * composed, with inbound positions putting the icon before the text and outbound ones after it.
 * Outbound icons also scale, pulsing endlessly while sending and settling once sent.
 */
package zendesk.ui.compose.android.conversation

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.m
import androidx.compose.animation.core.n
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import zendesk.ui.compose.android.common.model.MessageReceiptPosition
import zendesk.ui.compose.android.theme.AppTheme
import zendesk.ui.compose.android.theme.messageReceiptFontSize
import zendesk.ui.compose.android.theme.messageReceiptInitialScale
import zendesk.ui.compose.android.theme.messageReceiptPivotFractionX
import zendesk.ui.compose.android.theme.messageReceiptPivotFractionY
import zendesk.ui.compose.android.theme.messageReceiptTargetScale
import zendesk.ui.compose.android.utils.adjustedForIcon
import zendesk.ui.compose.android.utils.fontAdjustedStyle

/**
 * Maps each position to a drawable; the when is an exhaustive expression over the enum, so a new
 * entry fails to compile until mapped. Both failed positions share one drawable, and sending and
 * sent share the sent drawable, so those two differ on screen only through animateScale.
 */
@DrawableRes
private fun iconResFor(position: MessageReceiptPosition): Int = when (position) {
    MessageReceiptPosition.INBOUND -> zendesk.ui.compose.android.R.drawable.ic_merge_status_inbound
    MessageReceiptPosition.INBOUND_FAILED,
    MessageReceiptPosition.OUTBOUND_FAILED -> zendesk.ui.compose.android.R.drawable.ic_merge_status_failed
    MessageReceiptPosition.OUTBOUND_SENDING -> zendesk.ui.compose.android.R.drawable.ic_merge_status_sent
    MessageReceiptPosition.OUTBOUND_SENT -> zendesk.ui.compose.android.R.drawable.ic_merge_status_sent
}

@Composable
internal fun MessageReceipt(
    text: String,
    textColor: Color,
    iconTint: Color,
    position: MessageReceiptPosition,
    isMessageReceiptVisible: Boolean,
    modifier: Modifier = Modifier,
) {
    // This is the module's entry point. All arguments pass through unchanged to the content
    // composable.
    MessageReceiptContent(text, textColor, iconTint, position, isMessageReceiptVisible, modifier)
}

@Composable
@SuppressWarnings("LongMethod")
private fun MessageReceiptContent(
    messageReceiptText: String,
    textColor: Color,
    iconTint: Color,
    messageReceiptPosition: MessageReceiptPosition,
    isMessageReceiptVisible: Boolean,
    modifier: Modifier = Modifier,
) {
    val iconRes = iconResFor(messageReceiptPosition)
    // One Boolean transition feeds both the slide and, inside the row, the text fade, so both
    // react to the same visibility change.
    val transition = updateMessageReceiptTransition(isMessageReceiptVisible)
    // The offset runs from -14 dp when hidden to 0 dp when shown.
    val offsetY = animateMessageReceiptOffsetY(transition)

    // Inbound and failed receipts centre the icon against the text; sending and sent sit on the
    // row's bottom edge.
    val alignment = when (messageReceiptPosition) {
        MessageReceiptPosition.INBOUND,
        MessageReceiptPosition.INBOUND_FAILED,
        MessageReceiptPosition.OUTBOUND_FAILED,
        -> Alignment.CenterVertically

        MessageReceiptPosition.OUTBOUND_SENDING,
        MessageReceiptPosition.OUTBOUND_SENT,
        -> Alignment.Bottom
    }

    // The row is left out of composition while the offset is below -12 dp. At rest while hidden
    // the offset is -14 dp, so nothing is drawn. On showing, the offset waits 600 ms and the row
    // appears once it has risen 2 of its 14 dp. On hiding, the row disappears once the offset has
    // dropped 12 of those 14 dp.
    if (offsetY.isOffsetAboveMin()) {
        Row(
            modifier = modifier.offset(y = offsetY),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = alignment,
        ) {
            // Read inside the row, so the fade is attached to the transition only while the row is
            // composed.
            val textAlpha = animateTextAlpha(transition)
            when (messageReceiptPosition) {
                // Only these two positions take the inbound layout; the else branch covers
                // OUTBOUND_FAILED, OUTBOUND_SENDING and OUTBOUND_SENT.
                MessageReceiptPosition.INBOUND, MessageReceiptPosition.INBOUND_FAILED -> {
                    InboundMessage(iconRes, iconTint, messageReceiptText, textColor, textAlpha)
                }

                else -> {
                    OutboundMessages(
                        iconRes,
                        iconTint,
                        messageReceiptText,
                        textColor,
                        textAlpha,
                        messageReceiptPosition,
                    )
                }
            }
        }
    }
}

@Composable
private fun RowScope.InboundMessage(
    iconRes: Int,
    iconTint: Color,
    messageReceiptText: String,
    textColor: Color,
    textAlpha: Float,
) {
    // The icon comes first with no content description, then the caption, padded away from it on
    // the start side.
    MessageReceiptIcon(iconRes, iconTint, null, Modifier)
    MessageReceiptText(
        messageReceiptText,
        textColor,
        Modifier
            .padding(start = dimensionResource(id = zendesk.ui.compose.android.R.dimen.message_receipt_padding))
            .alpha(textAlpha),
    )
}

@Composable
@SuppressWarnings("LongParameterList")
private fun RowScope.OutboundMessages(
    iconRes: Int,
    iconTint: Color,
    messageReceiptText: String,
    textColor: Color,
    textAlpha: Float,
    messageReceiptPosition: MessageReceiptPosition,
) {
    // Called unconditionally, so the infinite and pulse animations exist for every outbound
    // position, including failed, which ignores them and gets a fixed scale.
    val scale = animateScale(messageReceiptPosition)
    MessageReceiptText(
        messageReceiptText,
        textColor,
        Modifier
            .alpha(textAlpha)
            .padding(end = dimensionResource(id = zendesk.ui.compose.android.R.dimen.message_receipt_padding)),
    )
    // Only the failed icon is shifted sideways by a dimension resource; sending and sent keep 0
    // dp.
    val iconOffsetX = if (messageReceiptPosition == MessageReceiptPosition.OUTBOUND_FAILED) {
        dimensionResource(id = zendesk.ui.compose.android.R.dimen.message_receipt_failed_icon_offset)
    } else {
        0.dp
    }
    MessageReceiptIcon(
        iconRes,
        iconTint,
        null,
        Modifier
            .graphicsLayer {
                // Both axes get the same value so the icon scales uniformly; as a graphics layer
                // property it changes drawing only, not the measured size, so the caption does not
                // shift while the icon pulses.
                scaleX = scale
                scaleY = scale
                // The pivot is given as theme-defined fractions of the icon's width and height.
                transformOrigin = TransformOrigin(
                    messageReceiptPivotFractionX,
                    messageReceiptPivotFractionY,
                )
            }
            .offset(x = iconOffsetX),
    )
}

@Composable
@SuppressWarnings("LongParameterList")
private fun MessageReceiptIcon(
    iconRes: Int,
    iconTint: Color,
    iconContentDescription: String?,
    modifier: Modifier = Modifier,
) {
    // SrcIn tinting keeps the drawable's shape from its alpha and replaces its colours with
    // iconTint, so one drawable serves every colour passed in.
    Image(
        painter = painterResource(id = iconRes),
        contentDescription = iconContentDescription,
        modifier = modifier.adjustedForIcon(),
        colorFilter = ColorFilter.tint(color = iconTint, blendMode = BlendMode.SrcIn),
    )
}

@Composable
@SuppressWarnings("LongParameterList")
private fun MessageReceiptText(
    messageReceiptText: String,
    textColor: Color,
    modifier: Modifier = Modifier,
) {
    // The explicit fontSize argument takes precedence over any size carried by the adjusted style.
    Text(
        text = messageReceiptText,
        modifier = modifier,
        color = textColor,
        fontSize = messageReceiptFontSize,
        style = fontAdjustedStyle(LocalTextStyle.current),
    )
}

@Composable
@Preview
private fun PreviewOutboundSendingMessageReceipt() {
    // Text and icon share one colour resource in this preview.
    val textColor = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_sending)
    val iconTint = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_sending)
    AppTheme {
        Surface {
            // With visibility true from the first frame, updateTransition starts already settled,
            // so the preview shows offset 0 and full text alpha rather than an entrance animation.
            MessageReceipt(
                text = "Sending...",
                textColor = textColor,
                iconTint = iconTint,
                position = MessageReceiptPosition.OUTBOUND_SENDING,
                isMessageReceiptVisible = true,
            )
        }
    }
}

@Composable
@Preview
private fun PreviewInboundMessageReceipt() {
    val textColor = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_default)
    val iconTint = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_default)
    AppTheme {
        Surface {
            MessageReceipt(
                text = "Just now",
                textColor = textColor,
                iconTint = iconTint,
                position = MessageReceiptPosition.INBOUND,
                isMessageReceiptVisible = true,
            )
        }
    }
}

@Composable
@Preview
private fun PreviewInboundFailedMessageReceipt() {
    // Exercises the inbound layout with the failed drawable and the failed colour on both text and
    // icon.
    val textColor = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_failed)
    val iconTint = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_failed)
    AppTheme {
        Surface {
            MessageReceipt(
                text = "Failed",
                textColor = textColor,
                iconTint = iconTint,
                position = MessageReceiptPosition.INBOUND_FAILED,
                isMessageReceiptVisible = true,
            )
        }
    }
}

@Composable
@Preview
private fun PreviewOutboundSentMessageReceipt() {
    val textColor = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_default)
    // The sent preview tints the icon with its own colour while the caption keeps the default
    // receipt colour.
    val iconTint = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_sent_icon)
    AppTheme {
        Surface {
            MessageReceipt(
                text = "Sent",
                textColor = textColor,
                iconTint = iconTint,
                position = MessageReceiptPosition.OUTBOUND_SENT,
                isMessageReceiptVisible = true,
            )
        }
    }
}

@Composable
@Preview
@SuppressWarnings("MagicNumber")
private fun PreviewOutboundFailedMessageReceipt() {
    val textColor = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_failed)
    val iconTint = colorResource(id = zendesk.ui.compose.android.R.color.preview_receipt_failed)
    AppTheme {
        Surface {
            // Exercises the outbound layout with the sideways icon offset and a constant initial
            // scale.
            MessageReceipt(
                text = "Failed",
                textColor = textColor,
                iconTint = iconTint,
                position = MessageReceiptPosition.OUTBOUND_FAILED,
                isMessageReceiptVisible = true,
            )
        }
    }
}

@Composable
private fun updateMessageReceiptTransition(isMessageReceiptVisible: Boolean): Transition<Boolean> {
    // The label only names the transition in animation tooling; the state passed in becomes the
    // target each time this recomposes.
    return updateTransition(isMessageReceiptVisible, label = "MessageReceiptTransition")
}

@Composable
private fun animateTextAlpha(transition: Transition<Boolean>): Float {
    val animationLabel = "AnimateTextAlpha"
    // Alpha is carried as a Dp between 0 dp and 1 dp and read back through value, giving a float
    // from 0 to 1. Both showing and hiding wait 300 ms, then fade over 300 ms.
    val textAlpha by transition.animateDp(
        transitionSpec = { tween(durationMillis = 300, delayMillis = 300, easing = m) },
        label = animationLabel,
    ) { showText ->
        if (showText) 1.dp else 0.dp
    }
    return textAlpha.value
}

@Composable
private fun animateMessageReceiptOffsetY(transition: Transition<Boolean>): Dp {
    val animationLabel = "AnimateMessageReceiptOffsetY"
    // Showing delays the slide by 600 ms, while hiding starts at once. No duration is given, so
    // the tween uses Compose's default of 300 ms.
    val offsetY by transition.animateDp(
        transitionSpec = {
            val delayDuration = if (targetState) 600 else 0
            tween(delayMillis = delayDuration, easing = m)
        },
        label = animationLabel,
    ) { isVisible ->
        if (isVisible) 0.dp else (-14).dp
    }
    return offsetY
}

@Composable
private fun animateScale(messageReceiptPosition: MessageReceiptPosition): Float {
    // Runs continuously while this composable is composed, whatever the position.
    val infiniteTransition = rememberInfiniteTransition(label = "InfiniteTransition")
    val pulsingTransition = updateTransition(messageReceiptPosition, label = "PulsingTransition")

    // Swings from the initial to the target scale over 600 ms and back, so one full cycle takes
    // 1200 ms.
    val infiniteScale by infiniteTransition.animateFloat(
        initialValue = messageReceiptInitialScale,
        targetValue = messageReceiptTargetScale,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 600, easing = n),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "InfiniteScale",
    )

    // While sending, this tracks the live pulsing value; when the position changes to sent, it
    // animates from wherever the pulse was to the target scale over 600 ms, so the pulse settles
    // smoothly instead of jumping.
    val oneTimePulse by pulsingTransition.animateFloat(
        transitionSpec = { tween(durationMillis = 600, easing = n) },
        label = "OneTimePulse",
    ) { pos ->
        if (pos == MessageReceiptPosition.OUTBOUND_SENDING) infiniteScale else messageReceiptTargetScale
    }

    // Failed falls through to the initial scale, so its icon stays still; the inbound positions
    // never arrive here because only OutboundMessages calls this.
    return when (messageReceiptPosition) {
        MessageReceiptPosition.OUTBOUND_SENDING -> infiniteScale
        MessageReceiptPosition.OUTBOUND_SENT -> oneTimePulse
        else -> messageReceiptInitialScale
    }
}

/**
 * The comparison is inclusive: exactly -12 dp still counts as visible, while anything lower, down
 * to the -14 dp hidden rest, removes the row.
 */
private fun Dp.isOffsetAboveMin() = this >= (-12).dp
