// Stand-in for NeoForge's ResourceHandler: indexed storage of resources with amounts, changed inside transactions.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T extends Resource> {
    int size();

    /** The resource at index, or the empty resource. */
    T getResource(int index);

    int getAmountAsInt(int index);

    /** Inserts up to amount of resource at index; returns how much went in. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Extracts up to amount of resource from index; returns how much came out. */
    int extract(int index, T resource, int amount, TransactionContext transaction);
}
