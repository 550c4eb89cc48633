// Stand-in for JEI's focus group: the focuses a layout is built for.
package mezz.jei.api.recipe;

import java.util.List;

public interface IFocusGroup {
    List<IFocus<?>> getAllFocuses();

    default boolean isEmpty() {
        return getAllFocuses().isEmpty();
    }
}
