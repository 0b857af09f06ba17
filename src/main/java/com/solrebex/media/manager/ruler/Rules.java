package com.solrebex.media.manager.ruler;

import java.util.Random;

/**
 * The three play rules the player screen offers.
 */
public final class Rules {

    /** Steps through the list and wraps around at both ends. */
    public static final Rule LIST_LOOP = new Rule() {
        @Override
        public int next(int size, int position, boolean fromUser) {
            return (position + 1) % size;
        }

        @Override
        public int previous(int size, int position) {
            return (position - 1 + size) % size;
        }
    };

    /** Repeats the current track when it completes; the buttons still step through the list. */
    public static final Rule SINGLE_LOOP = new Rule() {
        @Override
        public int next(int size, int position, boolean fromUser) {
            return fromUser ? LIST_LOOP.next(size, position, true) : position;
        }

        @Override
        public int previous(int size, int position) {
            return LIST_LOOP.previous(size, position);
        }
    };

    /** Picks any other track at random (the same one when the list holds only one). */
    public static final Rule RANDOM = new Rule() {
        private final Random random = new Random();

        @Override
        public int next(int size, int position, boolean fromUser) {
            if (size < 2) {
                return position;
            }
            // One of the size - 1 other positions.
            int other = random.nextInt(size - 1);
            return other >= position ? other + 1 : other;
        }

        @Override
        public int previous(int size, int position) {
            return next(size, position, true);
        }
    };

    private Rules() {
    }
}
