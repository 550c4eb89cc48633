// Stand-in for NeoForge's Transaction: changes made in it hold only if it commits before it closes.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final @Nullable Transaction parent;
    private final List<Runnable> undo = new ArrayList<>();
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
    }

    public static Transaction openRoot() {
        return new Transaction(null);
    }

    /** A nested transaction: committing it hands its changes to the parent, which may still roll them back. */
    public static Transaction open(@Nullable TransactionContext parent) {
        return new Transaction((Transaction) parent);
    }

    @Override
    public void onRollback(Runnable change) {
        if (closed) throw new IllegalStateException("Transaction already closed");
        undo.add(change);
    }

    public void commit() {
        if (closed) throw new IllegalStateException("Transaction already closed");
        closed = true;
        if (parent != null) parent.undo.addAll(undo);
        undo.clear();
    }

    /** Rolls back every change not committed, newest first. */
    @Override
    public void close() {
        if (closed) return;
        closed = true;
        for (int i = undo.size() - 1; i >= 0; i--) undo.get(i).run();
        undo.clear();
    }
}
