/*
 * Generic storage contract for one entity type: read first, upsert, clear.
 */
package arl.terminal.marinelogger.domain.repository;

public interface IRepository<T> {
    T getFirstOrDefault();

    void addOrUpdate(T entity);

    void deleteAll();
}
