// Stand-in for NeoForge's transaction context: changes made inside it can be undone.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    /** Remembers how to undo a change made in this transaction; undone unless the transaction commits. */
    void onRollback(Runnable undo);
}
