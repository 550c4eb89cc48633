// Stand-in for Minecraft's MobEffectInstance: an effect with a duration (ticks) and an amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    /** A duration that never runs out. */
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public String getDescriptionId() {
        return effect.value().getDescriptionId();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance e && e.effect.value() == effect.value()
                && e.duration == duration && e.amplifier == amplifier;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(effect.value()) * 31 * 31 + duration * 31 + amplifier;
    }

    @Override
    public String toString() {
        // Always includes the " x " level part, even at amplifier 0, where Minecraft leaves it
        // out, and shows the raw tick count.
        return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
