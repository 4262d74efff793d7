package event;

/**
 * A beacon region was entered (reported by BeaconScanner). Its listeners read nothing from it; the
 * sighting itself comes with the RegionExitEvent that follows.
 */
public class RegionEnterEvent {
}
