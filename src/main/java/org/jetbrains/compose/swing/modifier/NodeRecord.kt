package org.jetbrains.compose.swing.modifier

import org.jetbrains.compose.swing.core.SwingCompositionDiagnostics
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** The node a modifier element puts on a component. */
interface SwingModifierNode {
    fun onAttach(holder: SwingNodeHolder<*>) {}
    fun onDetach() {}
}
/** A recorded [node], marked attached to [holder] while that is set. */
internal open class NodeRecord<E : Any, N : SwingModifierNode>(val element: E, val node: N) {
    var holder: SwingNodeHolder<*>? = null
    fun markAttached(holder: SwingNodeHolder<*>) { this.holder = holder }
    fun markDetached() { holder = null }
    fun runAttachLifecycle(diagnostics: SwingCompositionDiagnostics?) {
        diagnostics?.lifecycleRan("attach", node)
        node.onAttach(holder!!)
    }
    fun runDetachLifecycle(diagnostics: SwingCompositionDiagnostics?) {
        diagnostics?.lifecycleRan("detach", node)
        node.onDetach()
    }
}
/** A chain entry whose node works on the component. */
internal class ElementRecord(element: Any, node: SwingModifierNode) : NodeRecord<Any, SwingModifierNode>(element, node)
/** A chain entry whose node takes part in layout. */
internal class LayoutNodeRecord(element: Any, node: SwingModifierNode) : NodeRecord<Any, SwingModifierNode>(element, node)
