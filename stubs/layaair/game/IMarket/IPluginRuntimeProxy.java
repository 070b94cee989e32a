/*
 * Stand-in for the LayaAir engine (layaair.game): the host's side that the engine is handed.
 */
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
