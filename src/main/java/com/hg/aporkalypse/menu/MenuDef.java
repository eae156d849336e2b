package com.hg.aporkalypse.menu;

/**
 * Marker shared by the menu definition classes (Menu, MenuItemFactory, MenuImpl).
 */
public interface MenuDef {
}
