package org.jetbrains.compose.swing.modifier

/** The modifier nodes recorded for one component. */
internal class SwingModifierState {
    /** Element and layout records in declaration order. */
    val chain = mutableListOf<NodeRecord<*, *>>()
    val records = mutableMapOf<Any, NodeRecord<*, *>>()
    var declaredKeyOrder: Set<Any> = emptySet()
    private var writes = 0
    /** The write whose lifecycles last completed. */
    var applied = 0
    /** Returns this write's number. */
    fun startWrite() = ++writes
    val standingInUnwindOrder
        get() = (chain.sortedBy { it is ElementRecord } + records.values).filter { it.holder != null }.asReversed()
}
