package org.jetbrains.compose.swing.core

import org.jetbrains.compose.swing.modifier.SwingModifierState

/** Owns the update batch that node code reads. */
class SwingOwner {
    val updateBatch = SwingUpdateBatch()
}
/** What an attach diffs against; null outside an attach. */
class SwingUpdateBatch {
    internal var diffingState: SwingModifierState? = null
    var diffingDeclaration: List<Any>? = null
}
