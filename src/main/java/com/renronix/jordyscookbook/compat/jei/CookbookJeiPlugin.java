/*
 * Registers the cookbook with JEI and keeps JEI's overlay out of the cookbook's screen areas. It
 * also hands JEI's runtime to JeiCompat. Each time JEI asks, the excluded areas are rebuilt from
 * the current screen. They can include the tracker overlay's page, the held book window and the
 * side panel's tab, and any of these may be absent. The runtime is stored when JEI provides it and
 * cleared when JEI withdraws it, and both steps also empty JeiCompat's layout cache.
 */
package com.renronix.jordyscookbook.compat.jei;

import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.client.gui.CookbookSidePanel;
import com.renronix.jordyscookbook.client.gui.HeldBookWindow;
import com.renronix.jordyscookbook.client.gui.TrackerScreenOverlay;
import com.renronix.jordyscookbook.platform.Mc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;

// JEI plugin: keeps JEI's overlay clear of the cookbook's screen areas and hands the runtime to JeiCompat.
@JeiPlugin
public class CookbookJeiPlugin implements IModPlugin {

    /**
     * JEI identifies this plugin by this fixed uid.
     */
    private static final Identifier PLUGIN_UID = Identifier.fromNamespaceAndPath("jordyscookbook", "jei_compat");

    @Override
    public Identifier getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration reg) {
        reg.addGlobalGuiHandler(new IGlobalGuiHandler() {

            @Override
            public Collection<Rect2i> getGuiExtraAreas() {
                // The list is rebuilt on every call, so the areas follow whatever screen is open,
                // and it is empty when none apply.
                Screen screen = Mc.screen();
                List<Rect2i> areas = new ArrayList<>();
                TrackerScreenOverlay.pageArea(screen).ifPresent(areas::add);
                HeldBookWindow.screenArea().ifPresent(areas::add);
                JordysCookbookClient.sidePanel(screen)
                        .map(CookbookSidePanel::tabBounds)
                        .ifPresent(tab -> areas.add(new Rect2i(tab[0], tab[1], tab[2], tab[3])));
                return areas;
            }
        });
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        JeiCompat.debugLog("CookbookJeiPlugin.onRuntimeAvailable called, plugin instance=" + this
                + " classloader=" + this.getClass().getClassLoader());
        // Setting the runtime also clears cached layouts, so they are rebuilt against the new
        // runtime.
        JeiCompat.setRuntime(jeiRuntime);
    }

    @Override
    public void onRuntimeUnavailable() {
        JeiCompat.debugLog("CookbookJeiPlugin.onRuntimeUnavailable called");
        // Once cleared, JeiCompat lookups return UNSUPPORTED or empty results until a runtime is
        // set again.
        JeiCompat.clearRuntime();
    }
}
