/*
 * Attaches a keyed tooltip record and a chain text record to a JLabel, then detaches them. After
 * each step it prints the label's tooltip, its text and the state's applied count.
 */
package org.jetbrains.compose.swing

import javax.swing.JLabel
import org.jetbrains.compose.swing.core.*
import org.jetbrains.compose.swing.modifier.*
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Sets a label property to [value] while attached. */
class LabelNode(val value: String, val set: (String?) -> Unit) : SwingModifierNode {
    override fun onAttach(holder: SwingNodeHolder<*>) = set(value)
    /**
     * Detaching writes null back, which clears the property the node set.
     */
    override fun onDetach() = set(null)
}

fun main() {
    val label = JLabel()
    val state = SwingModifierState()
    state.records["tooltip"] = NodeRecord("tooltip", LabelNode("Hi", label::setToolTipText))
    state.chain += ElementRecord("text", LabelNode("Hello", label::setText))
    val show = { println("${label.toolTipText} ${label.text} ${state.applied}") }
    // The cast holds because every node recorded here is a LabelNode.
    val diagnostics = SwingCompositionDiagnostics { event, node -> println("$event ${(node as LabelNode).value}") }
    state.attachNodes(SwingNodeHolder(label, SwingOwner()), diagnostics)
    show()
    state.detachNodes(diagnostics)
    show()
}
