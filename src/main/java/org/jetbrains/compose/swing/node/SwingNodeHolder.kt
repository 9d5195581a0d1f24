package org.jetbrains.compose.swing.node

import org.jetbrains.compose.swing.core.SwingOwner

/** What a component's nodes attach to. */
class SwingNodeHolder<C : java.awt.Component>(val component: C, val owner: SwingOwner? = null)
