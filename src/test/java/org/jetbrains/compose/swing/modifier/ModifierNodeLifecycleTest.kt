/*
 * Tests attach and detach on a state holding one element record, one layout record and three keyed
 * Probe records. Each Probe logs through diagnostics and throws when its name and event are listed
 * in fails or when a checked rule breaks. The rules are that an attach sees this state as the
 * batch's diffing state, and that a detach sees every record still marked.
 */
package org.jetbrains.compose.swing.modifier

import kotlin.test.*
import org.jetbrains.compose.swing.core.*
import org.jetbrains.compose.swing.node.SwingNodeHolder

class ModifierNodeLifecycleTest {
    private val log = mutableListOf<String>()
    private val diagnostics = SwingCompositionDiagnostics { event, node -> log += "$event ${(node as Probe).name}" }
    private val holder = SwingNodeHolder(javax.swing.JLabel(), SwingOwner())
    /** Node name and event on which that node throws. */
    private val fails = mutableSetOf<String>()
    private val state = SwingModifierState().apply {
        chain += listOf(ElementRecord("e", Probe("e")), LayoutNodeRecord("l", Probe("l")))
        "cab".forEach { records[it] = NodeRecord(it, Probe("$it")) }
        declaredKeyOrder = setOf('a', 'b')
    }
    /**
     * Captured before any attach, in the order e, l, c, a, b.
     */
    private val recorded = state.chain + state.records.values

    /** Throws on its event in [fails], or when a checked rule breaks. */
    private inner class Probe(val name: String) : SwingModifierNode {
        override fun onAttach(holder: SwingNodeHolder<*>) = ran("attach", holder.owner!!.updateBatch.diffingState === state)
        override fun onDetach() = ran("detach", recorded.all { it.holder != null })
        fun ran(event: String, right: Boolean) = check(right && "$name $event" !in fails) { name }
    }

    @Test
    fun attachRunsLayoutThenElementThenKeysAndDetachUnwindsOnce() {
        state.attachNodes(holder, diagnostics)
        // The chain ends in declared order e, l, although the log shows l attaching first.
        assertEquals(recorded.take(2), state.chain)
        assertEquals(1, state.applied)
        assertNull(holder.owner!!.updateBatch.diffingState)
        fails += listOf("b detach", "a detach")
        val thrown = assertFails { state.detachNodes(diagnostics) }
        // b's failure is thrown with a's suppressed on it, so the detach goes on past a failing
        // node.
        assertEquals(listOf("b", "a"), listOf(thrown.message, thrown.suppressed.single().message))
        // Running detach again repeats no lifecycle; the log holds one detach per node.
        state.detachNodes(diagnostics)
        assertEquals("[attach l, attach e, attach a, attach b, attach c, detach c, detach b, detach a, detach e, detach l]", "$log")
        assertTrue(recorded.all { it.holder == null })
    }

    @Test
    fun failingAttachRethrowsFirstFailureAndDetachesOrphans() {
        fails += listOf("a attach", "c detach", "b detach")
        val thrown = assertFails { state.attachNodes(holder, null) }
        val suppressed = thrown.suppressed.single()
        // The failures nest: c's detach failure is suppressed under a's attach failure, and b's
        // under c's.
        assertEquals(listOf("a", "c", "b"), listOf(thrown.message, suppressed.message, suppressed.suppressed.single().message))
        // The element and layout records stay marked, while all three keyed records end unmarked.
        assertEquals(listOf(holder, holder, null, null, null), recorded.map { it.holder })
        assertEquals(0, state.applied)
    }
}
