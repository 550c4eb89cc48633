// Stand-in for JEI's transfer error: its type says whether the transfer may still go ahead.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
    Type getType();

    enum Type {
        INTERNAL(false),
        USER_FACING(false),
        COSMETIC(true);

        public final boolean allowsTransfer;

        Type(boolean allowsTransfer) {
            this.allowsTransfer = allowsTransfer;
        }
    }
}
