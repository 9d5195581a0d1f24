package org.jetbrains.compose.swing.core

/** Told "attach" or "detach" and the node just before its callback runs. */
fun interface SwingCompositionDiagnostics {
    fun lifecycleRan(event: String, node: Any)
}
