package unnamed;

/**
 * Marks a constructor; it carries nothing.
 */
public final class ConstructionMarker
{
}
