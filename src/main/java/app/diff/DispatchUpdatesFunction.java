package app.diff;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;

// Dispatches the updates of a diff result to the given adapter
public final class DispatchUpdatesFunction extends n.p.c.j implements n.p.b.l_2 {
    public final k.r.d.n_2.d diffResult;

    @Override
    public Object w(Object o) {
        RecyclerView.e adapter = (RecyclerView.e) o;
        k.r.d.n_2.d diffResult = this.diffResult;
        k.r.d.b adapterCallback = new k.r.d.b(adapter);
        k.r.d.c_2 updateCallback;
        // adapterCallback is used directly if it already is a c_2, and wrapped otherwise.
        if ((Object) adapterCallback instanceof k.r.d.c_2) {
            updateCallback = (k.r.d.c_2) (Object) adapterCallback;
        } else {
            updateCallback = new k.r.d.c_2(adapterCallback);
        }

        // Tracks the adapter's size as removals and insertions are sent. It starts at the same
        // value as oldPosition.
        int currentListSize = diffResult.a_7;
        ArrayDeque<k.r.d.n_2.e> postponedUpdates = new ArrayDeque<>();
        int oldPosition = diffResult.a_7;
        int newPosition = diffResult.b_5;
        // Snakes are walked from last to first. Each notification then lands after all untouched
        // positions, so old indices before the current snake stay valid.
        for (int i = diffResult.a.size() - 1; i >= 0; i--) {
            k.r.d.n_2.c_2 snake = diffResult.a.get(i);
            int endX = snake.a + snake.c;
            int endY = snake.b + snake.c;

            // items of the old list behind this snake: removed or moved
            while (oldPosition > endX) {
                oldPosition--;
                int oldItemStatus = diffResult.a_5[oldPosition];
                // A status with bit 4 or 8 set is handled as a move. The bits above the low four
                // select the matching postponed update.
                if ((oldItemStatus & 12) != 0) {
                    k.r.d.n_2.e update = k.r.d.n_2.d.a(postponedUpdates, oldItemStatus >> 4, false);
                    if (update != null) {
                        // Postponed updates store the distance from the end, which earlier inserts
                        // and removes do not shift. Example: size 10 and position 7 are stored as
                        // 2; at size 9 this gives 9 - 2 - 1 = 6.
                        int newPos = currentListSize - update.b - 1;
                        updateCallback.c(oldPosition, newPos);
                        if ((oldItemStatus & 4) != 0) {
                            if ((DiffCallback) diffResult.a_6 == null) {
                                throw null;
                            }
                            updateCallback.b(newPos, 1, null);
                        }
                        continue;
                    }
                    // The other end of this move is not reached yet, so it waits in the queue.
                    postponedUpdates.add(new k.r.d.n_2.e(oldPosition, currentListSize - oldPosition - 1, true));
                    continue;
                }
                updateCallback.d(oldPosition, 1);
                currentListSize--;
            }

            // items of the new list behind this snake: inserted or moved
            while (newPosition > endY) {
                newPosition--;
                int newItemStatus = diffResult.b[newPosition];
                if ((newItemStatus & 12) != 0) {
                    k.r.d.n_2.e update = k.r.d.n_2.d.a(postponedUpdates, newItemStatus >> 4, true);
                    if (update == null) {
                        postponedUpdates.add(new k.r.d.n_2.e(newPosition, currentListSize - oldPosition, false));
                        continue;
                    }
                    updateCallback.c(currentListSize - update.b - 1, oldPosition);
                    if ((newItemStatus & 4) != 0) {
                        if ((DiffCallback) diffResult.a_6 == null) {
                            throw null;
                        }
                        updateCallback.b(oldPosition, 1, null);
                    }
                    continue;
                }
                updateCallback.a(oldPosition, 1);
                currentListSize++;
            }

            // items inside the snake that changed
            int position = snake.a;
            for (int j = 0; j < snake.c; j++) {
                // Inside a snake, old and current positions agree. A status whose low four bits
                // equal 2 gets a single-item change here.
                if ((diffResult.a_5[position] & 15) == 2) {
                    if ((DiffCallback) diffResult.a_6 == null) {
                        throw null;
                    }
                    updateCallback.b(position, 1, null);
                }
                position++;
            }

            // The next snake is processed against the start of this one.
            oldPosition = snake.a;
            newPosition = snake.b;
        }
        updateCallback.e();

        return n.l_2.a;
    }

    public DispatchUpdatesFunction(k.r.d.n_2.d diffResult) {
        super(1);
        this.diffResult = diffResult;
    }
}
