package info.emm.weiyicloud.model;

/**
 * Body of a room message that carries no data.
 */
public class EmptyBody {
}
