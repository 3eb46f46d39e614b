/*
 * Constructing the merged mapper registers the player module's generated mapper, and lookups then
 * go through it.
 */
package androidx.databinding;

/**
 * What the data-binding compiler generates for the app: the mapper DataBindingUtil loads, which
 * adds the app's own mapper (and, through its dependencies, the modules' mappers).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new kr.obdafen.main.player.DataBinderMapperImpl());
  }
}
