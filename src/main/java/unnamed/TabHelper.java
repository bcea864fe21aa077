package unnamed;

/**
 * Tab bookkeeping slot of the community page (CommunityPage keeps a field of this type; it does
 * its tab switching itself).
 */
public class TabHelper {
}
