// Stand-in for the ad library's marker of a fragment or activity that asks for a banner.
package shared.library.ads;

public interface BannerFragment {
}
