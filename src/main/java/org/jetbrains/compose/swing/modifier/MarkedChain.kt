/*
 * Holds the records an attach took out of a modifier state and returns each one to the state only
 * after its attach lifecycle has run. Callers first mark every record with the holder, then run
 * the layout lifecycles, then the component lifecycles. Whatever never made it back is picked up
 * by detachOrphaned.
 */
package org.jetbrains.compose.swing.modifier

import org.jetbrains.compose.swing.core.SwingCompositionDiagnostics
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Records an attach took out of a state; each goes back once its lifecycle ran. */
internal class MarkedChain(
    private val keyed: List<NodeRecord<*, *>>,
    private val elements: List<ElementRecord>,
    private val layouts: List<LayoutNodeRecord>,
) {
    /**
     * Layouts come first, then elements, then keyed records; detachOrphaned reverses this order.
     */
    private val held = layouts + elements + keyed
    fun markAttached(holder: SwingNodeHolder<*>) = held.forEach { it.markAttached(holder) }
    fun runLayoutLifecycles(state: SwingModifierState, diagnostics: SwingCompositionDiagnostics?) = layouts.forEach {
        it.runAttachLifecycle(diagnostics)
        // The record is added back only after onAttach returns, so a record whose attach throws
        // stays out and counts as orphaned.
        state.chain += it
    }
    fun runComponentLifecycles(state: SwingModifierState, keys: List<Any>, diagnostics: SwingCompositionDiagnostics?) {
        elements.forEach {
            it.runAttachLifecycle(diagnostics)
            state.chain += it
        }
        keyed.forEachIndexed { index, record ->
            record.runAttachLifecycle(diagnostics)
            // The keys are read by position, so there must be at least one per keyed record; a
            // repeated key overwrites the earlier record.
            state.records[keys[index]] = record
        }
    }
    /** Detaches, last marked first, what no lifecycle put back. */
    fun detachOrphaned(state: SwingModifierState) =
        held.filter { it !in state.chain && it !in state.records.values }.asReversed().detachAll(null)
}
