/*
 * Builds the body of a dialog that picks two numbers. An outer column holds a row with two
 * ItemPicker wheels and their labels, and below that a row with a dismiss button and a confirm
 * button. Two MutableIntState objects are cached in the composition, seeded from
 * firstItems[firstIndex] and secondItems[secondIndex]. Each picker's cached callback hands its Int
 * to setFirstValue or setSecondValue with its own state. The confirm handler reads both states
 * back through firstValue and secondValue and passes them to onConfirm. The instance is handed
 * over as a (Composer, Int) -> Unit, so invoke is the entry point and forwards to Content.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.SnapshotIntStateKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

/**
 * Every constructor value stays fixed for the life of the instance. firstIndex and secondIndex
 * must be valid indices of their lists, because Content reads firstItems[firstIndex] and
 * secondItems[secondIndex], and an out-of-range index throws IndexOutOfBoundsException. A null
 * onDismiss or onConfirm still shows its button, but clicking it does nothing.
 */
internal class JoinDoubleNumberPickerDialogContent(
    private val firstItems: List<Int>,
    private val firstIndex: Int,
    private val secondItems: List<Int>,
    private val secondIndex: Int,
    private val firstLabel: String,
    private val secondLabel: String,
    private val onDismiss: (() -> Unit)?,
    private val onConfirm: ((Int, Int) -> Unit)?,
    private val dismissText: String,
    private val dismissColor: Long,
    private val confirmText: String,
    private val confirmColor: Long,
) : (Composer, Int) -> Unit {
    /**
     * Lets the instance stand in wherever a (Composer, Int) -> Unit content lambda is expected;
     * both arguments go to Content unchanged.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        Content(composer, changed)
    }

    /**
     * Emits the whole tree in one pass with a fixed nesting: the outer column, then inside it the
     * picker row, then the button row. A new child must go between the H() and u() calls of its
     * parent, or it ends up in the wrong container.
     */
    fun Content(composer: Composer, changed: Int) {
        // Worked bits: for changed 2 or 6, changed and 0xb equals 2, so if j() also holds only M()
        // runs and nothing below is emitted. For changed 3 the result is 3, and the full body
        // runs.
        if ((changed and 0x0000000b) == 0x00000002 && composer.j()) {
            composer.M()
        } else {
            // The S() call here and the R() call at the end sit behind the same J() test, so they
            // stay paired.
            if (ComposerKt.J()) {
                ComposerKt.S(
                    1425037222,
                    changed,
                    -1,
                    "cc.join.ui.theme.widgets.JoinDoubleNumberPickerDialog.<anonymous>.<anonymous> (JoinNumberPickerDialogs.kt:72)"
                )
            }
            val modifier = SizeKt.h(Modifier.j, 0.0f, 1, null)
            val arrangement = Arrangement.a.h()
            val horizontalAlignment = Alignment.a.k()
            val columnMeasurePolicy = ColumnKt.a(arrangement, horizontalAlignment, composer, 0)
            val groupKey = ComposablesKt.a(composer, 0)
            val groupCompositionLocal = composer.q()
            val modifier2 = ComposedModifierKt.e(
                composer,
                modifier,
            )
            val constructor = ComposeUiNode.n.a()
            // The same guard comes before each of the three node constructions; ComposablesKt.c()
            // is reached only when k() is not an Applier.
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.H()
            // g() decides between passing constructor to L() and calling r(). The same choice
            // repeats for both rows further down.
            if (composer.g()) {
                composer.L(constructor)
            } else {
                composer.r()
            }
            val composerA = Updater.a(composer)
            Updater.e(composerA, columnMeasurePolicy, ComposeUiNode.n.e())
            Updater.e(composerA, groupCompositionLocal, ComposeUiNode.n.g())
            val setValue = ComposeUiNode.n.b()
            // s() and n() run only when g() holds or when C() returns something other than
            // groupKey, so an unchanged key skips both calls.
            if (composerA.g() || composerA.C() != groupKey) {
                composerA.s(groupKey)
                composerA.n(groupKey, setValue)
            }
            Updater.e(composerA, modifier2, ComposeUiNode.n.f())
            val columnScopeInstance = ColumnScopeInstance.a
            // Each cached value sits between a W() call with its own constant key and a matching
            // Q(). The object is built and passed to s() only when C() returns Composer.a.a();
            // otherwise whatever C() returned is cast and reused.
            composer.W(813905888)
            var value = composer.C()
            if (value == Composer.a.a()) {
                // The seed is the item value, not the index: with firstItems [5, 10, 15] and
                // firstIndex 1, the state starts at 10. Only the sentinel comparison guards this
                // block, so a different firstIndex on a later pass does not reseed it here.
                value = SnapshotIntStateKt.a(firstItems[firstIndex])
                composer.s(value)
            }
            val mutableIntState = value as MutableIntState
            composer.Q()
            composer.W(813909444)
            var value2 = composer.C()
            if (value2 == Composer.a.a()) {
                // Mirrors the first state using secondItems and secondIndex. The two states are
                // separate objects, so each picker's setter only reaches its own.
                value2 = SnapshotIntStateKt.a(secondItems[secondIndex])
                composer.s(value2)
            }
            val mutableIntState2 = value2 as MutableIntState
            composer.Q()
            val verticalAlignment = Alignment.a.i()
            val modifier3 = columnScopeInstance.c(
                Modifier.j,
                Alignment.a.g(),
            )
            val modifier4 = PaddingKt.k(modifier3, 0f, Dp.i(16f), 1, null)
            // Built with Arrangement.a.g() and verticalAlignment. The same arrangement is reused
            // for the button row, paired with a different vertical alignment.
            val rowMeasurePolicy = RowKt.b(Arrangement.a.g(), verticalAlignment, composer, 48)
            val groupKey2 = ComposablesKt.a(composer, 0)
            val groupCompositionLocal2 = composer.q()
            val modifier5 = ComposedModifierKt.e(composer, modifier4)
            val constructor2 = ComposeUiNode.n.a()
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.H()
            if (composer.g()) {
                composer.L(constructor2)
            } else {
                composer.r()
            }
            val composerA2 = Updater.a(composer)
            Updater.e(composerA2, rowMeasurePolicy, ComposeUiNode.n.e())
            Updater.e(composerA2, groupCompositionLocal2, ComposeUiNode.n.g())
            val setValue2 = ComposeUiNode.n.b()
            if (composerA2.g() || composerA2.C() != groupKey2) {
                composerA2.s(groupKey2)
                composerA2.n(groupKey2, setValue2)
            }
            Updater.e(composerA2, modifier5, ComposeUiNode.n.f())
            // Cached without any dependency check. The lambda captures only mutableIntState, which
            // comes from the same cache, so there is nothing else it could go stale on.
            composer.W(-543196742)
            var value3 = composer.C()
            if (value3 == Composer.a.a()) {
                // Every Int the first picker reports goes through setFirstValue into
                // mutableIntState, which is the object the confirm handler later reads.
                value3 = { it: Int -> setFirstValue(mutableIntState, it) }
                composer.s(value3)
            }
            composer.Q()
            // Receives the whole firstItems list, the cached setter, a formatter that renders each
            // Int with toString, a size modifier built from 56 and 144 dp wrapped by
            // withAlphaMask, and firstIndex.
            ItemPicker(
                firstItems,
                value3 as (Int) -> Unit,
                { it: Int -> it.toString() },
                withAlphaMask(
                    SizeKt.v(
                        Modifier.j,
                        Dp.i(56f),
                        Dp.i(144f),
                    )
                ),
                firstIndex,
                composer,
                440,
                0,
            )
            // Emitted after the first picker in the same row, so the row's children run picker,
            // label, picker, label. Its modifier passes 8 dp to PaddingKt.k.
            Text(
                firstLabel,
                PaddingKt.k(
                    Modifier.j,
                    Dp.i(8f),
                    0f,
                    2,
                    null
                ),
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                48,
                0,
                131068
            )
            // Cached the same way as the first setter, but bound to mutableIntState2 through
            // setSecondValue.
            composer.W(-543177476)
            var value4 = composer.C()
            if (value4 == Composer.a.a()) {
                value4 = { it: Int -> setSecondValue(mutableIntState2, it) }
                composer.s(value4)
            }
            composer.Q()
            // Identical to the first picker call except for secondItems, the second setter and
            // secondIndex. Each picker builds its own modifier chain from the same values.
            ItemPicker(
                secondItems,
                value4 as (Int) -> Unit,
                { it: Int -> it.toString() },
                withAlphaMask(
                    SizeKt.v(
                        Modifier.j,
                        Dp.i(56f),
                        Dp.i(144f),
                    )
                ),
                secondIndex,
                composer,
                440,
                0,
            )
            // This label takes PaddingKt.m with a single 8 dp value and zeros, while the first
            // label uses PaddingKt.k.
            Text(
                secondLabel,
                PaddingKt.m(
                    Modifier.j,
                    Dp.i(8f),
                    0f,
                    0f,
                    0f,
                    14, null
                ),
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                48,
                0,
                131068
            )
            // Closes the picker row. It has to come before the button row opens, or the buttons
            // would be emitted inside the picker row instead of beneath it in the column.
            composer.u()
            val buttonRowAlignment = Alignment.a.j()
            val buttonVerticalAlignment = Alignment.a.l()
            // The button row gets 12 dp through PaddingKt.i, then its alignment within the column
            // from Alignment.a.j().
            val modifier6 = PaddingKt.i(
                Modifier.j,
                Dp.i(12f)
            )
            val align =
                columnScopeInstance.c(modifier6, buttonRowAlignment)
            val rowMeasurePolicy2 =
                RowKt.b(Arrangement.a.g(), buttonVerticalAlignment, composer, 0)
            val groupKey3 = ComposablesKt.a(composer, 0)
            val groupCompositionLocal3 =
                composer.q()
            val modifier7 = ComposedModifierKt.e(composer, align)
            val constructor3 = ComposeUiNode.n.a()
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.H()
            if (composer.g()) {
                composer.L(constructor3)
            } else {
                composer.r()
            }
            val composerA3 = Updater.a(composer)
            Updater.e(
                composerA3,
                rowMeasurePolicy2,
                ComposeUiNode.n.e()
            )
            Updater.e(
                composerA3,
                groupCompositionLocal3,
                ComposeUiNode.n.g()
            )
            val setValue3 = ComposeUiNode.n.b()
            if (composerA3.g() || composerA3.C() != groupKey3) {
                composerA3.s(groupKey3)
                composerA3.n(groupKey3, setValue3)
            }
            Updater.e(
                composerA3,
                modifier7,
                ComposeUiNode.n.f()
            )
            // Computed once per Content call from the theme style together with FontWeight.b.e().
            // Both button labels share it, so their text differs only in string and color.
            val mergedStyle = TextStyle.c(
                MaterialTheme.a
                    .c(composer, MaterialTheme.b)
                    .j(),
                0L,
                0L,
                FontWeight.b.e(),
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                0L,
                null,
                null,
                null,
                0,
                0,
                null,
                16777211,
                null
            )
            // The dismiss handler is rebuilt when V(onDismiss) is true or nothing is cached yet. A
            // new onDismiss reference therefore replaces the cached handler rather than leaving
            // the old one in place.
            composer.W(-543151268)
            var invalid = composer.V(onDismiss)
            var value5 = composer.C()
            if (invalid || value5 == Composer.a.a()) {
                // Because of the ?. call, a null onDismiss yields a handler that returns without
                // doing anything.
                value5 = { onDismiss?.invoke() }
                composer.s(value5)
            }
            composer.Q()
            // ButtonKt.e takes the cached click handler first and the composable label last; the
            // slots in between are null or false.
            ButtonKt.e(
                value5 as () -> Unit,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                ComposableLambdaKt.e(
                    1577674392,
                    true,
                    { it: RowScope, composer2: Composer, changed2: Int ->
                        if ((changed2 and 0x00000051) == 16 && composer2.j()) {
                            // Reached only when changed2 and 0x51 equals 16 and j() holds:
                            // changed2 16 gives 16, while 17 gives 17 and falls through to emit
                            // the label.
                            composer2.M()
                        } else {
                            if (ComposerKt.J()) {
                                ComposerKt.S(
                                    1577674392,
                                    changed2,
                                    -1,
                                    "cc.join.ui.theme.widgets.JoinDoubleNumberPickerDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (JoinNumberPickerDialogs.kt:119)"
                                )
                            }
                            // Draws dismissText in dismissColor with the shared mergedStyle.
                            Text(
                                dismissText,
                                null,
                                dismissColor,
                                0L,
                                null,
                                null,
                                null,
                                0L,
                                null,
                                null,
                                0L,
                                0,
                                false,
                                0,
                                0,
                                null,
                                mergedStyle,
                                composer2,
                                0,
                                0,
                                65530
                            )
                            // Closes the S() call above under the same J() test.
                            if (ComposerKt.J()) {
                                ComposerKt.R()
                            }
                        }
                    },
                    composer,
                    54,
                ),
                composer,
                805306368,
                510,
            )
            // invalid is overwritten with V(onConfirm), so the dismiss result has no effect here
            // and only onConfirm decides whether the confirm handler is rebuilt.
            composer.W(-543141564)
            invalid = composer.V(onConfirm)
            var value6 = composer.C()
            if (invalid || value6 == Composer.a.a()) {
                // firstValue and secondValue are called inside the handler body, so both states
                // are read at click time rather than when the handler was cached.
                value6 = {
                    onConfirm?.invoke(
                        firstValue(
                            mutableIntState,
                        ),
                        secondValue(
                            mutableIntState2,
                        ),
                    )
                }
                composer.s(value6)
            }
            composer.Q()
            // Set up the same way as the dismiss button and emitted after it, so the row shows
            // dismiss first, then confirm.
            ButtonKt.e(
                value6 as () -> Unit,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                ComposableLambdaKt.e(
                    -483276479,
                    true,
                    { it: RowScope, composer2: Composer, changed2: Int ->
                        if ((changed2 and 0x00000051) == 16 && composer2.j()) {
                            composer2.M()
                        } else {
                            if (ComposerKt.J()) {
                                ComposerKt.S(
                                    -483276479,
                                    changed2,
                                    -1,
                                    "cc.join.ui.theme.widgets.JoinDoubleNumberPickerDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (JoinNumberPickerDialogs.kt:126)"
                                )
                            }
                            // Draws confirmText in confirmColor with the same mergedStyle as the
                            // dismiss label.
                            Text(
                                confirmText,
                                null,
                                confirmColor,
                                0L,
                                null,
                                null,
                                null,
                                0L,
                                null,
                                null,
                                0L,
                                0,
                                false,
                                0,
                                0,
                                null,
                                mergedStyle,
                                composer2,
                                0,
                                0,
                                65530
                            )
                            if (ComposerKt.J()) {
                                ComposerKt.R()
                            }
                        }
                    },
                    composer,
                    54,
                ),
                composer,
                805306368,
                510,
            )
            // Closes the button row, and the next u() closes the outer column, undoing the H()
            // calls in reverse order.
            composer.u()
            composer.u()
            // Ends, under the same J() test, the trace opened after the skip check.
            if (ComposerKt.J()) {
                ComposerKt.R()
            }
        }
    }

    /**
     * These helpers take the state as a parameter instead of holding one, so they work on any
     * MutableIntState. firstValue and secondValue have the same body, as do the two setters; the
     * name only marks which picker's state the call site passes.
     */
    companion object {
        // Accessors for the two remembered picker values.
        fun firstValue(state: MutableIntState): Int {
            return state.e()
        }

        /**
         * Called from the first picker's cached lambda with each reported Int, which it passes to
         * g() on the given state.
         */
        fun setFirstValue(state: MutableIntState, value: Int) {
            state.g(value)
        }

        /**
         * Supplies the second argument of onConfirm when the confirm handler runs.
         */
        fun secondValue(state: MutableIntState): Int {
            return state.e()
        }

        /**
         * Called from the second picker's cached lambda; apart from its name it is the same as
         * setFirstValue.
         */
        fun setSecondValue(state: MutableIntState, value: Int) {
            state.g(value)
        }
    }
}
