package org.jetbrains.compose.swing.modifier

import org.jetbrains.compose.swing.core.SwingCompositionDiagnostics
import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Attaches this state's recorded nodes to [holder] and runs their lifecycles while the owner's
 * update batch diffs against this state. Every step runs; the first failure is rethrown with
 * later ones suppressed. See [detachAll].
 */
internal fun SwingModifierState.attachNodes(holder: SwingNodeHolder<*>, diagnostics: SwingCompositionDiagnostics?) {
    val write = startWrite()
    // A copy, because chain is cleared below and later restored in this order.
    val chainOrder = chain.toMutableList()
    // Standing keys in unwind order (undeclared keys first, each group walked backwards), then reversed.
    val orderedKeys = buildList {
        // Example: declared [a, b] and records {c, a, b} unwind as [c, b, a], so attach runs a, b,
        // c.
        val grouped = declaredKeyOrder.filter { it in records }
        // Every recorded key is declared here, so no undeclared group is needed.
        if (grouped.size >= records.size) {
            addAll(grouped.asReversed())
        } else {
            val undeclared = records.keys.filterNot { it in declaredKeyOrder }
            addAll(undeclared.asReversed())
            addAll(grouped.asReversed())
        }
    }.asReversed()
    val marked = MarkedChain(
        orderedKeys.map { records.getValue(it) },
        chainOrder.filterIsInstance<ElementRecord>(),
        chainOrder.filterIsInstance<LayoutNodeRecord>(),
    )
    records.clear()
    chain.clear()
    marked.markAttached(holder)

    val batch = holder.owner?.updateBatch
    // Outer values are saved so that a nested attach restores them in the finally block.
    val outerState = batch?.diffingState
    val outerDeclaration = batch?.diffingDeclaration
    batch?.diffingState = this
    // While the lifecycles run, the batch diffs against the declaration in chain order.
    batch?.diffingDeclaration = chainOrder.map { it.element }
    var failure: Throwable? = null
    try {
        try {
            marked.runLayoutLifecycles(this, diagnostics)
            marked.runComponentLifecycles(this, orderedKeys, diagnostics)
            // Set only when both lifecycles complete without throwing.
            applied = write
        } catch (thrown: Throwable) {
            failure = thrown
        }
        // Later steps still run after a failure; their failures are suppressed into the first.
        try {
            marked.detachOrphaned(this)
        } catch (thrown: Throwable) {
            val first = failure
            // addSuppressed rejects the throwable itself, so the same instance is never suppressed
            // into itself.
            if (first == null) failure = thrown else if (first !== thrown) first.addSuppressed(thrown)
        }
        try {
            // Entries absent from chainOrder get index -1 and sort first; the sort is stable.
            chain.sortBy { chainOrder.indexOf(it) }
        } catch (thrown: Throwable) {
            val first = failure
            if (first == null) failure = thrown else if (first !== thrown) first.addSuppressed(thrown)
        }
        failure?.let { throw it }
    } finally {
        batch?.diffingState = outerState
        batch?.diffingDeclaration = outerDeclaration
    }
}

/** Detaches every standing node of this state in unwind order. */
internal fun SwingModifierState.detachNodes(diagnostics: SwingCompositionDiagnostics?) {
    standingInUnwindOrder.detachAll(diagnostics)
}

/**
 * Runs every node's detach lifecycle before marking any node detached. Failures are collected
 * and the first is rethrown with the rest suppressed.
 */
internal fun List<NodeRecord<*, *>>.detachAll(diagnostics: SwingCompositionDiagnostics?) {
    var aggregate: Throwable? = null
    for (index in indices) {
        try {
            this[index].runDetachLifecycle(diagnostics)
        } catch (thrown: Throwable) {
            val first = aggregate
            if (first == null) aggregate = thrown else if (first !== thrown) first.addSuppressed(thrown)
        }
    }
    // A second pass, so every detach lifecycle runs before any node is marked detached.
    for (index in indices) {
        try {
            this[index].markDetached()
        } catch (thrown: Throwable) {
            val first = aggregate
            if (first == null) aggregate = thrown else if (first !== thrown) first.addSuppressed(thrown)
        }
    }
    aggregate?.let { throw it }
}
