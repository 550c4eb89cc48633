// Stand-in for JEI's GUI handler registration: only what the mod calls.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGlobalGuiHandler;

public interface IGuiHandlerRegistration {
    void addGlobalGuiHandler(IGlobalGuiHandler globalGuiHandler);
}
