// Stand-in for JEI's ingredient roles: the roles the mod and the stand-in's layouts use.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    CRAFTING_STATION
}
