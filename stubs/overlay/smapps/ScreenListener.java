// Stand-in for the ad/promotion overlay library's listener, which can't be had; the stand-in
// overlay calls nothing back, so it declares nothing.
package smapps;

public interface ScreenListener
{
}
