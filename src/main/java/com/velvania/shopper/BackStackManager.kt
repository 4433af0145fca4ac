/*
 * The bottom menu's fragment stacks. Each menu item keeps its own stack in the main holder: the
 * menu's root (addBaseFragment) and what was opened on top of it. Only the top fragment of the
 * current menu is shown; switching menus hides one top and shows the other, so every stack keeps
 * its screens. The menu history records the menus in the order they were last visited, for Back.
 */
package com.velvania.shopper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class BackStackManager(private val fragmentManager: FragmentManager) {

    class BackStack {
        private val stacks = HashMap<Int, ArrayList<Fragment>>()

        fun getFragmentStack(menuId: Int): ArrayList<Fragment> = stacks.getOrPut(menuId) { ArrayList() }

        fun clear() = stacks.clear()
    }

    val backStack = BackStack()
    private val menuStack = ArrayList<Int>()
    private var currentMenuId = R.id.home

    val menuStackCount: Int get() = menuStack.size

    fun clearBackStackHistory() {
        backStack.clear()
        menuStack.clear()
    }

    /** Puts the menu's root fragment in the holder, hidden until its menu is switched to. */
    fun addBaseFragment(fragment: Fragment, menuId: Int) {
        val stack = backStack.getFragmentStack(menuId)
        stack.add(0, fragment)
        fragmentManager.beginTransaction().add(R.id.main_holder, fragment).hide(fragment).commit()
    }

    fun getFragmentStackCount(menuId: Int): Int = backStack.getFragmentStack(menuId).size

    /** Removes the top fragment of the menu's stack (never its root) and shows the one below. */
    fun popFragmentBackStack(menuId: Int) {
        val stack = backStack.getFragmentStack(menuId)
        if (stack.size <= 1) return
        val top = stack.removeAt(stack.size - 1)
        val transaction = fragmentManager.beginTransaction().remove(top)
        if (menuId == currentMenuId) transaction.show(stack.last())
        transaction.commit()
    }

    /** Drops the current menu from the history and answers the menu to go back to. */
    fun popMenuStack(): Int {
        if (menuStack.isNotEmpty()) menuStack.removeAt(menuStack.size - 1)
        return menuStack.lastOrNull() ?: R.id.home
    }

    /** Opens the fragment on top of the given menu's stack (the current menu's by default). */
    fun loadFragmentAndAddToBackStack(fragment: Fragment, menuId: Int = currentMenuId) {
        val stack = backStack.getFragmentStack(menuId)
        val transaction = fragmentManager.beginTransaction()
        stack.lastOrNull()?.let { transaction.hide(it) }
        transaction.add(R.id.main_holder, fragment)
        if (menuId != currentMenuId) transaction.hide(fragment)
        stack.add(fragment)
        transaction.commit()
    }

    fun handleMenuSwitch(fromMenuId: Int, toMenuId: Int) {
        val transaction = fragmentManager.beginTransaction()
        if (fromMenuId != toMenuId) backStack.getFragmentStack(fromMenuId).lastOrNull()?.let { transaction.hide(it) }
        backStack.getFragmentStack(toMenuId).lastOrNull()?.let { transaction.show(it) }
        currentMenuId = toMenuId
        transaction.commit()
    }

    /** Records the menu as the last visited one. */
    fun updateMenuStackCount(menuId: Int) {
        menuStack.remove(menuId)
        menuStack.add(menuId)
    }
}
