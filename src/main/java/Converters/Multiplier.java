/*
 * Holds the divisor computeLevels applies to one kind of mob's damage taken.
 */
package Converters;

final class Multiplier
{
    double multiplier;

    public Multiplier(final double multiplier) {
        super();
        this.multiplier = multiplier;
    }
}
